/*
 * Shows a seller's orders split by state. It fetches the whole order list over HTTP, sorts each
 * order into per-state lists kept on the application object, writes the counts onto six state
 * buttons, and swaps in the fragment for the chosen state. After a 500 ms timer, onCreate (and
 * likewise JpushToRefresh) reaches the handler, which sets isTopClick and calls
 * startGetOrder(titleNum). The response handler parses Orders, runs toPartData, then either
 * switches fragment (click or timer) or asks the current one to refresh (onReflush). Index 0..5
 * maps to the six state fragments and -1 to all; the fragment getters also set isShowAll. Search
 * text drives a MySpinnerPop built over the loaded orders, and a picked result opens
 * OrderDetailActivity.
 */
package com.valdevik.ymail.seller.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.login.LoginActivity;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.fragment.order.AllFragment;
import com.valdevik.ymail.seller.fragment.order.FinishFragment;
import com.valdevik.ymail.seller.fragment.order.RefundFragment;
import com.valdevik.ymail.seller.fragment.order.UnGetFragment;
import com.valdevik.ymail.seller.fragment.order.UnPayFragment;
import com.valdevik.ymail.seller.fragment.order.UnReceiveFragment;
import com.valdevik.ymail.seller.fragment.order.UnSendFragment;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnOrderSearchItemClickListener;
import com.valdevik.ymail.seller.model.order.Order;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.model.order.refound.RefundOrder;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyHorizontalScrollView;
import com.valdevik.ymail.seller.view.MyNumImageView;
import com.valdevik.ymail.seller.view.MySearchView;
import com.valdevik.ymail.seller.view.MySpinnerPop;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("NewApi")
public class OrderManageActivity extends
		   Activity implements View.OnClickListener,OnOrderSearchItemClickListener {
	// 订单列表接口地址
	private static final String ORDER_LIST_URL = "http://www.shop.example/shop/index.php?act=store_app&op=order_list&app_name=android";

	private WaittingDialog mWaittingDialog;							  // 等待提示框			
	private SweetAlertDialog sweetAlertDialog;		 // 弹窗提示框
	/**
	 * Last parsed response; null until the first successful load, which onClick uses to block the
	 * "all" button before any data has arrived.
	 */
	private Orders orders;
	private ImageView iv_back;  				 				        // 返回按钮

	private LinearLayout mLayout_wait;								 		            // 等待提示
	private MySearchView mySearchView; 					                 // 自定义搜索
	private MySpinnerPop mySpinnerPop;                    // 搜索下拉提示框
	private TextView mTv_All;                           // 全部按钮
	
	/**
	 * The three arrays are parallel: position i in each belongs to the same state button, so index
	 * 0 is self-pickup and 5 is refund. Their lengths must stay equal because initUI and onClick
	 * index all three with the same i.
	 */
	private int[] ImageResIds = new int[] {              // 图标资源
			R.drawable.icon_unget,R.drawable.icon_unsend,R.drawable.icon_receive,
			R.drawable.icon_unpay,R.drawable.icon_finish,R.drawable.icon_refund
	};
	private int[] ImagePressResIds = new int[] {         // 按下的图标资源
			R.drawable.icon_unget_p,R.drawable.icon_unsend_p,R.drawable.icon_receive_p,
			R.drawable.icon_unpay_p,R.drawable.icon_finish_p,R.drawable.icon_refund_p
	};
	
	private int[] resIds = new int[] {                    // 控件id
			R.id.activity_ordermanage_iv_num0,R.id.activity_ordermanage_iv_num1,
			R.id.activity_ordermanage_iv_num2,R.id.activity_ordermanage_iv_num3,
			R.id.activity_ordermanage_iv_num4,R.id.activity_ordermanage_iv_num5
	};
	private List<MyNumImageView> myNumImageViews;         // 自定义按钮集合
	private DisplayMetrics dm ; 
	private MyHorizontalScrollView myHorizontalScrollView;
	private FragmentManager fm = null;
	/**
	 * Each fragment is created once with the activity and reused by every switchFragment call, so
	 * switching back to a tab reattaches the same instance rather than a new one.
	 */
	private AllFragment allFragment  = new AllFragment();  						                // 全部订单页
	private UnReceiveFragment unReceiveFragment = new UnReceiveFragment();      // 未收货订单页
	private UnGetFragment unGetFragment = new UnGetFragment();             			    // 待自提订单页
	private UnPayFragment unPayFragment = new UnPayFragment();									// 未付款订单页
	private UnSendFragment unSendFragment = new UnSendFragment();               			  // 待发货订单页
	private FinishFragment finishFragment = new FinishFragment();                  		 	 // 已完成订单页
	private RefundFragment refundFragment = new RefundFragment();                  	   // 退款订单页
	

	/**
	 * When true, the next successful load replaces the displayed fragment; when false it only asks
	 * the current fragment to reload. The handler and each button click set it, and the response
	 * handler clears it after switching.
	 */
	public  boolean isTopClick = false;                	// 检测是否点击标识
	/**
	 * Reflects whichever fragment getter ran last, not necessarily what is on screen; the response
	 * handler reads it to pick which fragment to refresh.
	 */
	public boolean isShowAll = false;                   // 检测是任意FRAGMENT、还是AllFragment	
	
	/**
	 * Stays 0, the first state button, when the launching intent has no TITLENUM extra;
	 * JpushToRefresh overwrites it.
	 */
	private int titleNum = 0;                        // 传入的值，显示当前在第几个Fragment页面
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; the
	 * timers post to it instead of calling startGetOrder from the timer thread, because the
	 * request path touches views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Forces the coming result to switch fragments rather than just refresh, so the first
			// load shows the page chosen by titleNum.
			isTopClick = true;
			startGetOrder(titleNum);  // 开始进行获取数据
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanage);
		fm = this.getFragmentManager();
		// Read before the timer starts and before initUI, so the first highlighted button and the
		// first request use the same index.
		titleNum = getIntent().getIntExtra("TITLENUM", titleNum);
		// The request is delayed 500 ms, and initUI runs right after scheduling, so the wait
		// layout and buttons used by the request are normally bound before it fires.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 500);
		
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause of this screen to the push SDK; the two calls are kept paired
		// with onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search popup is only created after a load, hence the null check; dismissing it here
		// keeps its window from outliving the activity.
		if(mySpinnerPop != null){
			if(mySpinnerPop.isShowing()){
				mySpinnerPop.dismiss();
			}
		}
	}
	
	/**
	 * 点击事件是否有效
	 * @param b
	 */
	public void setTopClick(boolean b){
		// Sets the flag read by the response handler: true makes the next load switch fragment,
		// false makes it only refresh the current one.
		isTopClick = b;
	}
	
	/**
	 * 请求刷新订单
	 * @param num
	 */
	public void JpushToRefresh(int num){
		// Same delayed path as onCreate. titleNum is updated first so the handler's startGetOrder
		// uses the new index, and because the handler sets isTopClick the result switches to that
		// page; e.g. JpushToRefresh(2) ends by showing UnReceiveFragment. Two calls within 500 ms
		// each fire a request, both using the latest titleNum.
		titleNum = num;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 500);
		
	}
	
	/**
	 * 初始化UI
	 */
	@SuppressWarnings("deprecation")
	private void initUI(){
		mWaittingDialog = new WaittingDialog(this);

        ImageView iv_left = (ImageView)findViewById(R.id.activity_ordermanage_iv_left);
        ImageView iv_right = (ImageView)findViewById(R.id.activity_ordermanage_iv_right);
		iv_back = (ImageView)findViewById(R.id.activity_ordermanage_iv_back);
		iv_back.setOnClickListener(this);

		mLayout_wait = (LinearLayout)findViewById(R.id.activity_ordermanage_layout_wait);
		mySearchView = (MySearchView)findViewById(R.id.activity_ordermanage_searchview);
		mySearchView.setTextChangedListener(new EditChangedListener());

		mTv_All = (TextView)findViewById(R.id.activity_ordermanage_tv_all);
		mTv_All.setOnClickListener(this);
		
		// Builds the six buttons in resIds order; each badge first shows its own index (0..5) and
		// toPartData replaces it with real counts.
		myNumImageViews = new ArrayList<MyNumImageView>();
		for(int i = 0;i < resIds.length;i++){
			MyNumImageView myNumImageView = (MyNumImageView)findViewById(resIds[i]);
			myNumImageView.setInitIcon(ImageResIds[i]);
			myNumImageView.setNumText((0+i)+"");
			myNumImageView.setOnClickListener(this);
			myNumImageViews.add(myNumImageView);
		}
		
		// Highlights only the button at titleNum; with titleNum -1 or any value outside 0..5 every
		// button gets the plain icon and color.
		for(int i = 0;i < myNumImageViews.size();i++){
			if(i == titleNum){
				myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
				myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
			}else{
				myNumImageViews.get(i).setIcon(ImageResIds[i]);
				myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
			}
		}
		
		myHorizontalScrollView = (MyHorizontalScrollView)findViewById(R.id.activity_ordermanage_horscrollview);
		myHorizontalScrollView.setSomeParam(myNumImageViews.get(0), 
				iv_left, iv_right, resIds.length, this);
	}
	
	/**
	 * 显示warning
	 * @param title 显示标题
	 * @param des　显示警告
	 * @param onSweetClickListener　确认按键
	 */
	public void showWarningDialog(String title,String des,SweetAlertDialog.OnSweetClickListener onSweetClickListener){
		// Builds a new dialog on each call and keeps it in sweetAlertDialog; showActionSureDialog
		// reuses that instance, so it needs showWarningDialog to have run first, otherwise
		// sweetAlertDialog is null.
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText(title)
        .setContentText(des)
        .setCancelText("取消")
        .setConfirmText("是的!")
        .setConfirmClickListener(onSweetClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
    	sweetAlertDialog.show();	
	}
	
	/**
	 * 显示成功
	 * @param des 显示内容
	 */
	public void showActionSureDialog(String des){
		// Turns the existing warning dialog into a success message in place: the cancel button is
		// hidden and confirm only dismisses.
		sweetAlertDialog.setTitleText("操作成功!")
       .setConfirmText("好的")
       .setContentText(des)
       .showCancelButton(false)
       .setCancelClickListener(null)
       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		  @Override
		  public void onClick(SweetAlertDialog sDialog) {
		  	sDialog.dismiss();			 
		  }
       })
       .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
       sweetAlertDialog.setCanceledOnTouchOutside(true);
       sweetAlertDialog.show();
	}

	/**
	 * 开始获取订单信息
	 * @param num 
	 */
	public void startGetOrder(int num){
		// The success handler hides the wait layout again once a response is parsed; on failure
		// the activity finishes instead.
		if(mLayout_wait.getVisibility() == View.GONE){
			mLayout_wait.setVisibility(View.VISIBLE);
		}
		// No parameters are added; num only travels inside the handler so the result can pick a
		// fragment later.
		RequestParams params=new RequestParams();
		String strUrl = ORDER_LIST_URL;
		AsyncHttpCilentUtil.getInstance(this).get(
				strUrl, params,
				new AsyncHttpHandler(strUrl,num));
	}

	/**
	 * 网络请求
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler{

		private String url;
		private int num;

		/**
		 * Keeps the URL and state index this request was made for, since the response arrives
		 * later and titleNum may have changed by then.
		 */
		public AsyncHttpHandler(String url ,int num){
			this.url = url;
			this.num = num;
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Responses arriving after the activity has started finishing are dropped, so no views
			// are updated and no fragment is committed on a closing screen.
			if(OrderManageActivity.this == null || OrderManageActivity.this.isFinishing()){
				return;
			}
			System.out.println(statusCode+":"+content);
			
			// The raw response goes to the application's decentraResult before any parsing or UI
			// change here.
			YmailApplication mApplication = (YmailApplication)getApplicationContext();
		    mApplication.decentraResult(content, OrderManageActivity.this);

		   if(mWaittingDialog != null){
			   if(mWaittingDialog.isShowing()){
		    	  mWaittingDialog.dismiss();
		      }
		   }
			
			// startGetOrder is the only place this handler is built and it passes ORDER_LIST_URL,
			// so this branch runs for every request made here.
			if(url.equals(ORDER_LIST_URL)){
				// When parsing yields null the wait layout is still hidden, but counts, lists and
				// fragments are left as they were.
				orders = ObjectMappers.getInstance(
						OrderManageActivity.this,
						content, new TypeReference<Orders>() {
						});
				
				if(mLayout_wait.getVisibility() == View.VISIBLE){
					mLayout_wait.setVisibility(View.GONE);
				}	
				if(orders != null){
					if(orders != null){
						((YmailApplication)getApplication()).setAllOrders(orders);
						toPartData();
						// With isTopClick, num picks the fragment: -1 all, 0 self-pickup, 1
						// unsent, 2 unreceived, 3 unpaid, 4 finished, 5 refund. Any other num
						// switches nothing but still clears the flag.
						if(isTopClick){
							if(num == -1){
								switchFragment(getAllFragment());
							}
							if(num == 0){
								switchFragment(getUnGetFragment());
							}
							if(num == 1){
								switchFragment(getUnSendFragment());
							}
							if(num == 2){
								switchFragment(getUnReceiveFragment());
							}
							if(num == 3){
								switchFragment(getUnPayFragment());
							}
							if(num == 4){
								switchFragment(getFinishFragment());
							}
							if(num == 5){
								switchFragment(getRefundFragment());
								// The refund button is last in the row, so the button strip is
								// also scrolled horizontally to bring the later buttons into view.
								if(myHorizontalScrollView != null){
									myHorizontalScrollView.scrollTo(
											myHorizontalScrollView.getHeight(), 
											0);
								}
							}
							isTopClick = false;
						}else{
							// Without a click, the refresh target depends on isShowAll, that is on
							// which getter ran last. When isShowAll is false, a num of 4 or -1
							// matches no branch, so only the badge counts change.
							if(isShowAll){
								getAllFragment().onReflush();
							}else{
								if(num == 0){
									getUnGetFragment().onReflush();
								}
								if(num == 1){
									getUnSendFragment().onReflush();
								}
								if(num == 2){
									getUnReceiveFragment().onReflush();
								}
								if(num == 3){
									getUnPayFragment().onReflush();
								}
								if(num == 5){
									getRefundFragment().onReflush();
								}
							}
						}
					}
				}							
			}		
		}		
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if(OrderManageActivity.this == null || OrderManageActivity.this.isFinishing()){
				return;
			}
			System.out.println("content="+content);
			if(mWaittingDialog != null){
				if(mWaittingDialog.isShowing()){
					mWaittingDialog.dismiss();
				}
			}
			// Every failure, whatever the error, shows the timeout toast and closes the screen.
			Toast.makeText(OrderManageActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
			OrderManageActivity.this.finish();
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}
	}
	
	public DisplayMetrics getDm() {
		return dm;
	}
	
	public WaittingDialog getWaittingDialog(){
		return mWaittingDialog;
	}
	
	public MySearchView getMySearchView(){
		return mySearchView;
	}

	/**
	 * The getters double as state: getAllFragment sets isShowAll, the per-state getters clear it.
	 * The same fragment instances are reused on every switch.
	 */
	public AllFragment getAllFragment() {
		isShowAll = true;
		return allFragment;
	}
	
	public UnReceiveFragment getUnReceiveFragment(){
		isShowAll = false;
		return unReceiveFragment ;
	}
	
	public UnGetFragment getUnGetFragment(){
		isShowAll = false;
		return unGetFragment;
	}
	
	public UnPayFragment getUnPayFragment(){
		isShowAll = false;
		return unPayFragment;
	}
	
	public UnSendFragment getUnSendFragment(){
		isShowAll = false;
		return unSendFragment;
	}
	
	public RefundFragment getRefundFragment(){
		isShowAll = false;
		return refundFragment;
	}
	
	public FinishFragment getFinishFragment(){
		isShowAll = false;
		return finishFragment;
	}
	
	/**
	 * 设置当前显示fragment
	 * @param to
	 */
	public void switchFragment(Fragment to) {
	    // A null target does nothing. replace removes whatever fragment is in the content
	    // container, so one page is attached at a time; commitAllowingStateLoss lets this run from
	    // the network callback after state is saved, at the price that the change may not survive
	    // a state restore.
	    if (to != null) {
	        FragmentTransaction transaction = fm.beginTransaction();
	        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
	        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	        // A late response may land here while the activity is closing; no commit is made then.
	        if(!isFinishing()){
	        	transaction.replace(R.id.activity_ordermanage_content,to).commitAllowingStateLoss();
	        }
	    }
	}
	

	/**
	 *　当订单信息更新，并重新调整不同状态中的数据集合
	 */
	public void toPartData(){
		// Works from the application's stored copy rather than a parameter, so callers must set it
		// first, as the response handler does.
		Orders orders = ((YmailApplication)getApplication()).getAllOrders();
		List<Order> SmyOrders = new ArrayList<Order>();
		List<Order> GmyOrders = new ArrayList<Order>();
		List<Order> PmyOrders= new ArrayList<Order>();
		List<Order> FmyOrders= new ArrayList<Order>();
		List<Order> RmyOrders= new ArrayList<Order>();
		List<RefundOrder> refundOrders = new ArrayList<RefundOrder>();
		if(orders != null && orders.getOrders() != null){
			// The shared static receives the server's total count, not the sum of the lists built
			// below.
			MicroShopActivity.OrderCount = String.valueOf(orders.getOrderNum().getAll_num());
			for(int i = 0;i <orders.getOrders().size();i++){
				// Orders with is_saddress 0 are skipped: they get no num and join no list. Values
				// 1 and 2 split state 20 and 30 orders between the self-pickup list and the send
				// or receive lists; other values are only placed by the 10, 40 and 50 branches.
				if(orders.getOrders().get(i).getIs_saddress() != 0){
					if(orders.getOrders().get(i).getStateId().equals("0")){ // 不计入分类
						// num written onto each Order is its button index (-1 for this state); the
						// order objects are modified in place inside the stored Orders.
						orders.getOrders().get(i).setNum(-1);
					}else if(orders.getOrders().get(i).getStateId().equals("20")){ // 待自提或待发货
						if(orders.getOrders().get(i).getIs_saddress() == 1){
							orders.getOrders().get(i).setNum(0);
							GmyOrders.add(orders.getOrders().get(i));
						}else if(orders.getOrders().get(i).getIs_saddress() == 2){
							orders.getOrders().get(i).setNum(1);
							SmyOrders.add(orders.getOrders().get(i));
						}		
					}else if(orders.getOrders().get(i).getStateId().equals("30")){ // 待自提或未收货
						if(orders.getOrders().get(i).getIs_saddress() == 1){
							orders.getOrders().get(i).setNum(0);
							GmyOrders.add(orders.getOrders().get(i));
						}else if(orders.getOrders().get(i).getIs_saddress() == 2){
							orders.getOrders().get(i).setNum(2);
							RmyOrders.add(orders.getOrders().get(i));
						}		
					}else if(orders.getOrders().get(i).getStateId().equals("10")){ // 未付款
						orders.getOrders().get(i).setNum(3);
						PmyOrders.add(orders.getOrders().get(i));
					}else if(orders.getOrders().get(i).getStateId().equals("40")){ // 已完成
						if(orders.getOrders().get(i).getIs_saddress() == 1){
							// A self-pickup order here lands in two lists, pickup (flagged by
							// setGetMySelf) and finished, and its num ends as 4 because the later
							// setNum wins. E.g. stateId "40" with is_saddress 1 adds one to badge
							// 0 and one to badge 4.
							orders.getOrders().get(i).setNum(0);
							orders.getOrders().get(i).setGetMySelf(true);
							GmyOrders.add(orders.getOrders().get(i));
						}						
						orders.getOrders().get(i).setNum(4);
						FmyOrders.add(orders.getOrders().get(i));
					}else if(orders.getOrders().get(i).getStateId().equals("50")){ // 已完成
						orders.getOrders().get(i).setNum(4);
						FmyOrders.add(orders.getOrders().get(i));
					}			
				}
			}
			((YmailApplication)getApplication()).getSOrders().setOrders(SmyOrders);
			// Each bucket's new list replaces the contents of the application's existing Orders
			// object, and the following set stores that same object back.
			Orders SOrders = ((YmailApplication)getApplication()).getSOrders();
			((YmailApplication)getApplication()).setSOrders(SOrders);
			
			((YmailApplication)getApplication()).getGOrders().setOrders(GmyOrders);
			Orders GOrders = ((YmailApplication)getApplication()).getGOrders();
			((YmailApplication)getApplication()).setGOrders(GOrders);
			
			((YmailApplication)getApplication()).getPOrders().setOrders(PmyOrders);
			Orders POrders = ((YmailApplication)getApplication()).getPOrders();
			((YmailApplication)getApplication()).setPOrders(POrders);
			
			((YmailApplication)getApplication()).getFOrders().setOrders(FmyOrders);
			Orders FOrders = ((YmailApplication)getApplication()).getFOrders();
			((YmailApplication)getApplication()).setFOrders(FOrders);
			
			((YmailApplication)getApplication()).getROrders().setOrders(RmyOrders);
			Orders ROrders = ((YmailApplication)getApplication()).getROrders();
			((YmailApplication)getApplication()).setROrders(ROrders);
			
			// Badge order follows button order: pickup, send, receive, pay, finish, refund. The
			// refund badge takes the server's refund list size rather than a count from the loop
			// above.
			myNumImageViews.get(0).setNumText(""+String.valueOf(GmyOrders.size()));
			myNumImageViews.get(1).setNumText(""+String.valueOf(SmyOrders.size()));
			myNumImageViews.get(2).setNumText(""+String.valueOf(RmyOrders.size()));
			myNumImageViews.get(3).setNumText(""+String.valueOf(PmyOrders.size()));
			myNumImageViews.get(4).setNumText(""+String.valueOf(FmyOrders.size()));
			if(orders.getRefundOrders() == null){
				myNumImageViews.get(5).setNumText(""+String.valueOf(0));
			}else{
				myNumImageViews.get(5).setNumText(""+String.valueOf(orders.getRefundOrders().size()));
			}
			
			// A new search popup is built on every successful load over the full orders, so
			// searches match the latest data.
			mySpinnerPop = new MySpinnerPop(this, mySearchView, dm, orders,"",this);	
		}else{
			// With no data every badge shows 0 and the five lists are emptied; mySpinnerPop and
			// the shared count are left unchanged.
			Toast.makeText(this, "没有订单", Toast.LENGTH_SHORT).show();
			myNumImageViews.get(0).setNumText(""+String.valueOf(GmyOrders.size()));
			myNumImageViews.get(1).setNumText(""+String.valueOf(SmyOrders.size()));
			myNumImageViews.get(2).setNumText(""+String.valueOf(RmyOrders.size()));
			myNumImageViews.get(3).setNumText(""+String.valueOf(PmyOrders.size()));
			myNumImageViews.get(4).setNumText(""+String.valueOf(FmyOrders.size()));
			myNumImageViews.get(5).setNumText(""+String.valueOf(refundOrders.size()));

			((YmailApplication)getApplication()).getSOrders().setOrders(SmyOrders);
			((YmailApplication)getApplication()).getROrders().setOrders(RmyOrders);
			((YmailApplication)getApplication()).getGOrders().setOrders(GmyOrders);
			((YmailApplication)getApplication()).getPOrders().setOrders(PmyOrders);
			((YmailApplication)getApplication()).getFOrders().setOrders(FmyOrders);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, before the event is dispatched, so a tap that reaches
		// another view also closes the keyboard; the event is passed on in every case.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 点击位置在输入框之外时需要隐藏软键盘
	 private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		 // Bounds come from getLocationInWindow and are compared with the event's x and y. E.g. a
		 // field at (20,100) sized 300x40 keeps the keyboard for taps with 20<x<320 and 100<y<140;
		 // edges are strict, so a tap exactly on the border hides it.
		 if (v != null && (v instanceof EditText)) {
			 int[] l = { 0, 0 };
			 v.getLocationInWindow(l);
			 int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left+ v.getWidth();
			 if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				// Focus is dropped as well, so the field no longer holds the cursor once the
				// keyboard is hidden.
				v.clearFocus();				
				return true;
			}
		}
		return false;
	 }
	
	 private void hideKeyboard(IBinder token) {
		 if (token != null) {
			 InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	 }

	@Override
	public void onClick(View v) {
		// Each state case highlights only its own button, resets the "all" label color, sets
		// isTopClick and switches straight to that fragment using data already loaded; no request
		// is made.
		switch (v.getId()) {
		case R.id.activity_ordermanage_iv_back:
			MyFinish();
			break;

		case R.id.activity_ordermanage_tv_all:
			// Only the "all" button waits for the first load; the state buttons switch even while
			// orders is still null.
			if(orders == null){
				Toast.makeText(this, "正在获取订单...", Toast.LENGTH_SHORT).show();
				return;
			}

			// Choosing "all" un-highlights every state button and colors only the "all" label.
			for(int i = 0;i < myNumImageViews.size();i++){
				myNumImageViews.get(i).setIcon(ImageResIds[i]);
				myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
			}
			mTv_All.setTextColor(getResources().getColor(R.color.color_pink));
			isTopClick = true;
			switchFragment(getAllFragment());
			break;		
		case R.id.activity_ordermanage_iv_num0:
			for(int i = 0;i < myNumImageViews.size();i++){
				if(i == 0){
					myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
				}else{
					myNumImageViews.get(i).setIcon(ImageResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
				}
			}
			mTv_All.setTextColor(Color.parseColor("#191a1f"));
			isTopClick = true;
			switchFragment(getUnGetFragment());
			break;
			
		case R.id.activity_ordermanage_iv_num1:
			for(int i = 0;i < myNumImageViews.size();i++){
				if(i == 1){
					myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
				}else{
					myNumImageViews.get(i).setIcon(ImageResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
				}
			}
			mTv_All.setTextColor(Color.parseColor("#191a1f"));
			isTopClick = true;
			switchFragment(getUnSendFragment());
			break;
			
		case R.id.activity_ordermanage_iv_num2:
			for(int i = 0;i < myNumImageViews.size();i++){
				if(i == 2){
					myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
				}else{
					myNumImageViews.get(i).setIcon(ImageResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
				}
			}
			mTv_All.setTextColor(Color.parseColor("#191a1f"));
			isTopClick = true;
			switchFragment(getUnReceiveFragment());
			break;
			
		case R.id.activity_ordermanage_iv_num3:
			for(int i = 0;i < myNumImageViews.size();i++){
				if(i == 3){
					myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
				}else{
					myNumImageViews.get(i).setIcon(ImageResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
				}
			}
			mTv_All.setTextColor(Color.parseColor("#191a1f"));
			isTopClick = true;
			switchFragment(getUnPayFragment());
			break;
			
		case R.id.activity_ordermanage_iv_num4:
			for(int i = 0;i < myNumImageViews.size();i++){
				if(i == 4){
					myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
				}else{
					myNumImageViews.get(i).setIcon(ImageResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
				}
			}
			mTv_All.setTextColor(Color.parseColor("#191a1f"));
			isTopClick = true;
			switchFragment(getFinishFragment());
			break;
			
		case R.id.activity_ordermanage_iv_num5:
			for(int i = 0;i < myNumImageViews.size();i++){
				if(i == 5){
					myNumImageViews.get(i).setIcon(ImagePressResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#ea2336"));
				}else{
					myNumImageViews.get(i).setIcon(ImageResIds[i]);
					myNumImageViews.get(i).setNameTextColor(Color.parseColor("#737373"));
				}
			}
			mTv_All.setTextColor(Color.parseColor("#191a1f"));
			isTopClick = true;
			switchFragment(getRefundFragment());
			break;

		default:
			break;
		}
	}
	
	/**
	 * 监听搜索输入框字符变动
	 *
	 */
	private class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The popup only exists after a load, so typing before then does nothing. Non-blank
			// text refilters and shows the popup under the search view; blank or whitespace-only
			// text hides it.
			if(mySpinnerPop != null){
				if(s.toString().trim().length() != 0){
					mySpinnerPop.reSetData(s.toString().trim());
					if(mySpinnerPop != null){
						if(!mySpinnerPop.isShowing()){
							mySpinnerPop.showAsDropDown(mySearchView);
						}
					}
				}else{
					if(mySpinnerPop != null){
						if(mySpinnerPop.isShowing()){
							mySpinnerPop.dismiss();
						}
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called and false is returned for every key; for back, MyFinish decides
		// where to go, and other keys are ignored here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyFinish();
		}
		return false;
	}
	
	
	public void MyFinish() {
		// A static ONSTART of 0 on MicroShopActivity sends the user to LoginActivity in a new task
		// with CLEAR_TOP; any other value only finishes this screen.
		if (MicroShopActivity.ONSTART == 0) {
			Intent it = new Intent(this, LoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		} else {
			finish();
		}
	}
	
	// 检测该包名所对应的应用否存在
	public boolean checkBrowser(Context context, String packageName) {
		// A null or empty name returns false without asking the package manager;
		// GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	@Override
	public void OnOrderSearchItem(Order order) {
		// Called from the search popup; the chosen order goes in the "ORDER" extra, so Order has
		// to be a type putExtra accepts (Serializable or Parcelable).
		Intent it = new Intent(this,OrderDetailActivity.class);
		it.putExtra("ORDER", order);
		startActivity(it);
	}

	
	
}
