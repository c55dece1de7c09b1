/*
 * Shows the cancelled orders held by the application object as a list of MyOrderView rows, four
 * per page. initUI fetches the orders and empties the container. A worker thread then waits 500 ms
 * and messages the handler, which resets paging and builds the first page through initDate. Each
 * tap on the more button appends the next page until isBottom is set. Tapping a row opens
 * OrderDetailActivity with that order.
 */
package com.valdevik.ymail.seller.fragment.order;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.order.OrderDetailActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.interfaces.OnOrderItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnZxingCallBack;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.view.MyOrderView;

import java.util.ArrayList;
import java.util.List;

public class CanelledFragment extends Fragment implements OnOrderItemClickListener
		,View.OnClickListener ,OnZxingCallBack
{
	// 屏幕控件
	private View parent;
	private ProgressBar progressBar;//转菊花
	private LinearLayout layout_content;// 内容布局	
	
	private Button btn_more;// 加载更多
	
	private Orders canelledOrders;// 取消的订单
	
	private List<MyOrderView> myOrderViews = new ArrayList<>();
	
	private int page = 0;//页数
	private static final int PAGE_COUNT = 4;//每页显示条数
	/**
	 * Set once a page reaches past the last order; onClick then stops loading pages, and the
	 * handler resets it to false.
	 */
	private boolean isBottom = false;// 是否到底部了
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Uses the finished list's layout.
		parent = inflater.inflate(R.layout.fragment_order_finish, container, false);
		initUI();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Hands the work to the handler, so initDate, which changes views, runs on the
				// handler's thread rather than on this worker.
				handler.sendEmptyMessage(0);
			}
		}).start();
		return parent;
	}
	
	private void initUI()
	{
		// 获取控件
		progressBar = (ProgressBar) parent.findViewById(R.id.fragment_order_finish_progressbar);
		layout_content = (LinearLayout) parent.findViewById(R.id.fragment_order_finish_layout);
		
		btn_more = (Button) parent.findViewById(R.id.fragment_order_finish_btn_more);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);
		
		canelledOrders = ((YmailApplication) getActivity().getApplication()).getCOrders();// 取消的订单
		if(canelledOrders.getOrders().size()==0)
		{
			Toast.makeText(getActivity(), "没有订单", Toast.LENGTH_SHORT).show();
		}
		layout_content.removeAllViews();
		myOrderViews.clear();
	}

	private void initDate()
	{
		// The more button appears only when the orders fill more than one page; the GONE check
		// makes it a one-time switch.
		if(canelledOrders.getOrders().size()>PAGE_COUNT && btn_more.getVisibility()==View.GONE)
		{
			btn_more.setVisibility(View.VISIBLE);
		}
		MyOrderView myOrderView;
		// Walks indices page*4 to page*4+3. With 6 orders, page 0 adds rows 0 to 3. Page 1 adds
		// rows 4 and 5, and indices 6 and 7 set the bottom flag and relabel the button.
		for(int i=page*PAGE_COUNT;i<(page+1)*PAGE_COUNT;i++)
		{
			if(i<=(canelledOrders.getOrders().size()-1))
			{
				myOrderView = new MyOrderView(getActivity(),this,this,
						canelledOrders.getOrders().get(i),i,true);
				layout_content.addView(myOrderView);
				myOrderViews.add(myOrderView);
			}
			else
			{
				isBottom = true;
				btn_more.setText(getResources().getString(R.string.order_bottom));
			}
		}
    	// 数据设置完成
    	progressBar.setVisibility(View.GONE);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Skips the load if the fragment is leaving, hidden or detached when the delayed
			// message arrives.
			if (!isRemoving() && !isHidden() && getActivity() != null)
			{
				page = 0;
				isBottom = false;
				initDate();
			}
		}
	};

	@Override
	public void onOrderItemClick(int position)// 订单item点击事件
	{
		Intent it = new Intent(getActivity(),OrderDetailActivity.class);
		// position is the list index that initDate gave each MyOrderView, so it maps straight back
		// into the order list.
		it.putExtra("ORDER",canelledOrders.getOrders().get(position));
		startActivity(it);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fragment_order_finish_btn_more:
			if(!isBottom)
			{
				page++;
				initDate();
			}
			break;
		}
	}
	
	@Override
	public String call(int pos)
	{
		return null;
	}
}
