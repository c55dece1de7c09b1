/*
 * Shows the application-wide order list in pages of four order views. From this list the seller
 * can open an order, accept it, cancel it with reasons, or confirm buyer receipt by scanning a
 * code. onCreateView binds the views and calls onReflush, which clears the list; after half a
 * second a worker thread posts to the handler, which builds the first page, and the more button
 * appends later pages. Accept, cancel and scan confirmation each post a request through
 * AsyncHttpCilentUtil with an AsyncHttpHandler whose url decides how the reply is read. Successful
 * replies ask OrderManageActivity to reload orders through startGetOrder.
 */
package com.valdevik.ymail.seller.fragment.order;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.order.OrderDetailActivity;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnOrderCancelAction;
import com.valdevik.ymail.seller.interfaces.OnOrderCancelClickAction;
import com.valdevik.ymail.seller.interfaces.OnOrderItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnOrderSentAction;
import com.valdevik.ymail.seller.interfaces.OnZxingCallBack;
import com.valdevik.ymail.seller.model.order.Order;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyOrderView;
import com.valdevik.ymail.seller.view.dialog.CancelOrderDialog;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class AllFragment extends Fragment implements OnOrderItemClickListener , View.OnClickListener , OnZxingCallBack , OnOrderSentAction , OnOrderCancelClickAction{
	/**
	 * Orders per page: page p shows list indices p*4 through p*4+3.
	 */
	private final static int PAGE_COUNT = 4;
	
	private View parent;
	
	private OrderManageActivity orderManageActivity;
	private ProgressBar progressBar;
	private LinearLayout layout_content;
	private Button btn_more;
	
	/**
	 * Read from YmailApplication in onReflush; the positions reported by the order views index
	 * straight into its list.
	 */
	private Orders allOrders;//保存全部的订单数据（原始的）
	
    /**
     * Views built so far, in list order; cleared together with layout_content on each refresh.
     */
    private List<MyOrderView> myOrderViews = new ArrayList<MyOrderView>();
    
    private int page = 0;//记录即将加载的页面（不是开始加载的时候的页面）
    private boolean isBottom = false;//记录是否划到了底部
    
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the fragment; the worker thread in onReflush only posts here. It resets paging
     * and builds the first page only while the fragment is attached, not being removed and not
     * hidden, so a refresh that fires after the user leaves is dropped.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		if (!AllFragment.this.isRemoving() && !AllFragment.this.isHidden() && AllFragment.this.getActivity() != null) {
    			page = 0;
    			isBottom = false;
    			initDate();
    		}
    	};
    };

	/**
	 * initUI must run before onReflush, because onReflush and initDate use the views it binds.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_order_all, container, false);
		initUI();
		onReflush();
		return parent;
	}
	
	/**
	 * Reloads from the application-held orders and closes the hosting activity if they are null.
	 * Otherwise it empties the list, shows only the progress bar, and leaves rebuilding page zero
	 * to the handler.
	 */
	public void onReflush(){
		allOrders = ((YmailApplication)getActivity().getApplication()).getAllOrders();
		if (allOrders == null || allOrders.getOrders() == null) {
			getActivity().finish();
			return ;
		}
		
		// Clearing both the layout and myOrderViews keeps them in step before the handler rebuilds
		// page zero.
		layout_content.removeAllViews();
		myOrderViews.clear();
		
		progressBar.setVisibility(View.VISIBLE);
		layout_content.setVisibility(View.GONE);
		btn_more.setVisibility(View.GONE);
		// The 500 ms sleep only delays the handler message; the page itself is never built on this
		// thread.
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
	}

	/**
	 * Also caches the default display, which onCancelClick later passes to CancelOrderDialog.
	 */
	private void initUI() {
		orderManageActivity = (OrderManageActivity) getActivity();
		
		progressBar = (ProgressBar) parent.findViewById(R.id.fragment_order_all_progressbar);
		layout_content = (LinearLayout) parent.findViewById(R.id.fragment_order_all_layout);
		btn_more = (Button) parent.findViewById(R.id.fragment_order_all_btn_more);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);
		
		
		
		WindowManager m = getActivity().getWindowManager();  
	    dialog_dm = m.getDefaultDisplay(); 

	}
	
	/**
	 * Appends the page numbered by page without clearing earlier pages. With 10 orders, page 0
	 * adds indices 0-3, page 1 adds 4-7, and page 2 adds 8 and 9; indices 10 and 11 then fall
	 * outside, which sets isBottom and the end-of-list text. With exactly 8 orders, page 1 fills
	 * completely, so isBottom is set only by the next click, which adds nothing.
	 */
	private void initDate() {
		//设置加载时的按钮显示
		layout_content.setVisibility(View.VISIBLE);
		// An empty list only gets a toast; the loop below then marks the bottom at once.
		if (allOrders.getOrders().size() == 0) {
			Toast.makeText(getActivity(), "没有订单", Toast.LENGTH_SHORT).show();
		}
		// The more button appears only when there is more than one page; it is not hidden again
		// here.
		if (allOrders.getOrders().size() > PAGE_COUNT) {
			if (btn_more.getVisibility() == View.GONE) {
				btn_more.setVisibility(View.VISIBLE);
			}
		}
		
		//往下构造一页的数据
		for (int i = page * PAGE_COUNT; i < (page+1) * PAGE_COUNT; i++) {
			if (i <= allOrders.getOrders().size() - 1) {
				// The index i is handed to the view and comes back as the position in the click
				// callbacks, which look up the order in allOrders by it.
				MyOrderView myOrderView = new MyOrderView(getActivity(), this, this, allOrders.getOrders().get(i), i , true);
				myOrderView.setOnOrderSentAction(this);
				myOrderView.setOnOrderCancelClickAction(this);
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
     * Confirms receipt by posting with no parameters to the scanned URL. The handler is keyed by
     * that URL, so onSuccess reads the reply in its plain-text branch.
     */
    private void startCode(String url){
		 RequestParams requestParams = new RequestParams();;
		 AsyncHttpCilentUtil.post(getActivity() , url , requestParams , new AsyncHttpHandler(url));
		 // The waiting dialog is shown only if the activity has one and it is not already up;
		 // onSuccess and onFailure dismiss it.
		 if (orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing()) {
				orderManageActivity.getWaittingDialog().show();
		 }
	}
    /**
     * Sends the chosen reasons to the order-specific close URL; position is not used here.
     */
    private void startCancelOrder(String url , final int position , String state_info , String state_info1) {
		 RequestParams requestParams = new RequestParams();
		 requestParams.put("state_info", state_info);
		 requestParams.put("state_info1", state_info1);
		 requestParams.put("form_submit", "ok");
		 // The handler gets the base close-order address without the order id, which is what makes
		 // onSuccess parse the reply as a Result.
		 AsyncHttpCilentUtil.post(getActivity() , url , requestParams , new AsyncHttpHandler("http://api.shop.example/mall/index.php?act=store_app&op=close_order&app_name=android"));
		 if (orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing()) {
			orderManageActivity.getWaittingDialog().show();
		 }
	}
    /**
     * Accepts an order by posting its order number as code, together with the store id from the
     * session.
     */
    private void startSend(Order order){
    	 RequestParams requestParams = new RequestParams();
		 requestParams.put("code", order.getOrder_sn());
		 requestParams.put("store_id", ((YmailApplication)getActivity().getApplicationContext()).getSession().getStore_id());
		 AsyncHttpCilentUtil.post(getActivity() , "http://api.shop.example/mall/index.php?act=store_app&op=release&app_name=android" , requestParams , new AsyncHttpHandler("http://api.shop.example/mall/index.php?act=store_app&op=release&app_name=android"));
		 if (orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing()) {
				orderManageActivity.getWaittingDialog().show();
		 }
    }
	
	/**
	 * Opens the detail screen for the order at position under request code 0. When that screen
	 * returns, only result code 11 has an effect, reloading orders through startGetOrder(0).
	 */
	@Override
	public void onOrderItemClick(int position) {
		Intent it = new Intent(getActivity() , OrderDetailActivity.class);
		it.putExtra("ORDER", allOrders.getOrders().get(position));
		startActivityForResult(it, 0);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_order_all_btn_more:
			// Once isBottom is set, further clicks do nothing until a refresh resets it.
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
	 * Opens CaptureActivity marked for receipt confirmation under request code 1; the scanned URL
	 * comes back in onActivityResult. The return value is always null.
	 */
	@Override
	public String call(int position) {
		Intent it = new Intent(getActivity(), CaptureActivity.class);
		it.putExtra("param", "ensureGoods");
		startActivityForResult(it, 1);
		return null;
	}
	
	 /**
	  * Kept as a field so the cancel callback can dismiss the same dialog it was created from.
	  */
	 private CancelOrderDialog cancelOrderDialog;
	 private Display dialog_dm;
	/**
	 * Its callback dismisses the dialog and posts a close request for the order at position,
	 * appending that order's id to the close URL.
	 */
	@Override
	public void onCancelClick(final int position) {
		 cancelOrderDialog = new CancelOrderDialog(getActivity(), position , new OnOrderCancelAction() {
			@Override
			public void onCancel(int position , String state_info , String state_info1) {
				cancelOrderDialog.dismiss();
				String url = "http://api.shop.example/mall/index.php?act=store_app&op=close_order&app_name=android&order_id=" + allOrders.getOrders().get(position).getOrder_id();
				startCancelOrder(url , position , state_info , state_info1);
			}
		}, dialog_dm);
		 cancelOrderDialog.show();		
	}
	
	/**
	 * The accept request is sent only if the user confirms the warning dialog.
	 */
	@Override
	public void onSend(final int position) {
		orderManageActivity.showWarningDialog("您是否接单？", "提示：接单后请尽快把货物发送出去", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				startSend(allOrders.getOrders().get(position));
				sweetAlertDialog.dismiss();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 reloads orders for any started activity before requestCode is checked.
		if (resultCode == 11) {
			orderManageActivity.startGetOrder(0);
		}else{
			switch (requestCode) {
			case 1://收货扫描
				// A missing intent does nothing, and a URL rejected by UnSendFragment.isShopUrl
				// gets a failure toast; a valid URL still needs confirmation before startCode
				// posts to it.
				if (data != null) {
					final String url = data.getStringExtra("url");
					if (!UnSendFragment.isShopUrl(url)) {
						Toast.makeText(getActivity(), "抱歉，扫码收货失败", Toast.LENGTH_SHORT).show();
						break;
					}
					orderManageActivity.showWarningDialog("操作确认",
							"您是否想要确认买家已经收到货物？", new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									startCode(url);
									sweetAlertDialog.dismiss();
								}
							});
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Reply handler shared by all three requests; url chooses how the body is read.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler{
		String url;
		public  AsyncHttpHandler(String url){
			this.url = url;
		}
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// Replies that arrive after the fragment is detached or the activity is finishing are
			// ignored, so getActivity() below is not null.
			if(getActivity() == null || orderManageActivity.isFinishing()){
				return;
			}	
			System.out.println("jjxxzzdecoer" + content);
			
			if (orderManageActivity.getWaittingDialog() != null) {
				orderManageActivity.getWaittingDialog().dismiss();
			}
			// Accept and close replies are parsed as JSON Result objects; any other url is a scan
			// confirmation and is read as plain text.
			if (url.equals("http://api.shop.example/mall/index.php?act=store_app&op=release&app_name=android") || url.equals("http://api.shop.example/mall/index.php?act=store_app&op=close_order&app_name=android")) {
				Result result = ObjectMappers.getInstance(getActivity(),
						 content ,new TypeReference<Result>() {});
				if (result.getMsg() != null) {
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// Only status 1 clears the top click flag and reloads orders with
				// startGetOrder(-1); other statuses just show the message.
				if (result.getStatus() == 1) {
					((OrderManageActivity)getActivity()).setTopClick(false);
					((OrderManageActivity)getActivity()).startGetOrder(-1);
				}
			}else{
				try {
					// Success is detected by looking for the marker text in the raw body, without
					// parsing it.
					if (content.contains("成功")) {
						((OrderManageActivity)getActivity()).startGetOrder(-1);
						Toast.makeText(getActivity(), "恭喜，扫码收货成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "抱歉，扫码收货失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if(getActivity() == null || orderManageActivity.isFinishing()){
				return;
			}
			if (orderManageActivity.getWaittingDialog() != null) {
				orderManageActivity.getWaittingDialog().dismiss();
			}
			Toast.makeText(getActivity(),
					getActivity().getResources()
							.getString(R.string.income_manage_content_faile),
					Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			if(getActivity() == null || orderManageActivity.isFinishing()){
				return;
			}	
		}	
	}
}
