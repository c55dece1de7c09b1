/*
 * Shows the application's finished-order list (getFOrders) in pages of four order views, with a
 * more button for later pages and a detail screen on click. onCreateView loads the list and closes
 * the activity if it is missing. Otherwise it starts a worker that posts to the handler after 500
 * ms, then binds the views, and the handler later resets paging and builds page zero. There is no
 * refresh method and no network request, and the scan callback does nothing.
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
import com.valdevik.ymail.seller.model.order.Order;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.view.MyOrderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成
 */
public class FinishFragment extends Fragment implements OnOrderItemClickListener , View.OnClickListener , OnZxingCallBack {
	private final static int PAGE_COUNT = 4;
	
	private View parent;
	
	private ProgressBar progressBar;
	private LinearLayout layout_content;
	private Button btn_more;
	
	private Orders finishOrders;//保存全部的订单数据（原始的）
	
    private List<MyOrderView> myOrderViews = new ArrayList<MyOrderView>();
    
    private int page = 0;//记录即将加载的页面（不是开始加载的时候的页面）
    private boolean isBottom = false;//记录是否划到了底部
    
    /**
     * Handles messages on the looper of the thread that created the fragment, so the first page is
     * built there. It is skipped if the fragment is being removed, hidden or detached.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		if (!FinishFragment.this.isRemoving() && !FinishFragment.this.isHidden() && FinishFragment.this.getActivity() != null) {
    			page = 0;
    			isBottom = false;
    			initDate();
    		}
    	};
    };

	/**
	 * The worker starts before initUI, while initDate needs the views initUI binds; this relies on
	 * the 500 ms delay and on the message being handled on the thread running onCreateView.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_order_finish, container, false);
		finishOrders = ((YmailApplication)getActivity().getApplication()).getFOrders();
		// If the finished list is missing, the activity is closed and the bare view is returned
		// without binding any widgets.
		if (finishOrders == null || finishOrders.getOrders() == null) {
			getActivity().finish();
			return parent;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
		initUI();
		return parent;
	}

	private void initUI() {		
		progressBar = (ProgressBar) parent.findViewById(R.id.fragment_order_finish_progressbar);
		layout_content = (LinearLayout) parent.findViewById(R.id.fragment_order_finish_layout);
		btn_more = (Button) parent.findViewById(R.id.fragment_order_finish_btn_more);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);
		// An empty list gets a toast here, before any page is built.
		if (finishOrders.getOrders().size() == 0) {
			Toast.makeText(getActivity(), "没有订单", Toast.LENGTH_SHORT).show();
		}
		
		layout_content.removeAllViews();
		myOrderViews.clear();
		
	}
	
	/**
	 * Pages the same way as AllFragment. With 6 orders, page 0 adds indices 0-3 and the next click
	 * adds 4 and 5, then sets isBottom at index 6; after that the more button stops adding.
	 */
	private void initDate() {
		if (finishOrders.getOrders().size() > PAGE_COUNT) {
			if (btn_more.getVisibility() == View.GONE) {
				btn_more.setVisibility(View.VISIBLE);
			}
		}
		
		//往下构造一页的数据
		for (int i = page * PAGE_COUNT; i < (page+1) * PAGE_COUNT; i++) {
			if (i <= finishOrders.getOrders().size() - 1) {
				// No send or cancel actions are attached to these views.
				MyOrderView myOrderView = new MyOrderView(getActivity(), this, this, finishOrders.getOrders().get(i), i , true);
				layout_content.addView(myOrderView);
				myOrderViews.add(myOrderView);
			}else{
				isBottom = true;
				btn_more.setText(getResources().getString(R.string.order_bottom));
				
			}
			
		}

		// 取消进度条显示
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Uses plain startActivity, so the detail screen sends no result back.
	 */
	@Override
	public void onOrderItemClick(int position) {
		Intent it = new Intent(getActivity() , OrderDetailActivity.class);
		it.putExtra("ORDER", finishOrders.getOrders().get(position));
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_order_finish_btn_more:
			if (!isBottom) {
				page = page + 1;
				initDate();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Scan requests from order views are ignored here.
	 */
	@Override
	public String call(int position) {
		return null;
	}

}
