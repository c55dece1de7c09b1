/*
 * Renders one order as a card: a seller header, a nested list of detail rows backed by
 * OrderDetailAdapter, discount and paid totals, and one action button whose label and visibility
 * follow the order's numeric state. Callers pass the order, its index in the enclosing list
 * (bigposition) and two callbacks at construction, then may add the cancel and send callbacks
 * through setters. Every click, from the button, the more strip or a detail row, is reported with
 * that same index rather than a row position, so the host acts on the whole order.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.order.OrderDetailAdapter;
import com.valdevik.ymail.seller.interfaces.OnOrderCancelClickAction;
import com.valdevik.ymail.seller.interfaces.OnOrderItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnOrderSentAction;
import com.valdevik.ymail.seller.interfaces.OnZxingCallBack;
import com.valdevik.ymail.seller.model.order.Order;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyOrderView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Ends up equal to this view, because inflating with attachToRoot true returns the parent
	 * passed in.
	 */
	private View root = null;
	private TextView tv_name,tv_state,tv_preferential,tv_realpay;
	private ImageView iv_icon;
	private Button btn_click;
	private MyListView myListView;
	private Order order;
	/**
	 * Passed to OrderDetailAdapter and checked in onItemClick, where row taps are forwarded only
	 * when it is true.
	 */
	private boolean isManage = true;
	private OrderDetailAdapter orderDetailAdapter;
	/**
	 * Index of this order in the host's list; every callback reports this value.
	 */
	private int bigposition = 0;
	private OnOrderCancelClickAction onOrderCancelClickAction;
	private OnOrderItemClickListener onOrderItemClickListener;
	private OnOrderSentAction onOrderSentAction;
	private OnZxingCallBack onZxingCallBack;
	private Context context;
	/**
	 * With this constructor order stays null, so initUI returns at once and no child view is
	 * looked up or wired.
	 */
	public MyOrderView(Context context) {
		super(context);
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.view_order,
				this, true);
		initUI();
	}
	/**
	 * The fields are assigned before initUI runs because initUI reads order, isManage and
	 * bigposition to build the adapter and tag the more strip.
	 */
	public MyOrderView(Context context,OnOrderItemClickListener onOrderItemClickListener,OnZxingCallBack onZxingCallBack,Order order,int bigpositon,boolean isManage) {
		super(context);
		this.context =context;
		this.order = order;
		this.isManage = isManage;
		this.onOrderItemClickListener = onOrderItemClickListener;
		this.onZxingCallBack = onZxingCallBack;
		this.bigposition = bigpositon;
		root = LayoutInflater.from(context).inflate(R.layout.view_order,
				this, true);
		initUI();
	}
	public void setOnOrderCancelClickAction(
			OnOrderCancelClickAction onOrderCancelClickAction) {
		this.onOrderCancelClickAction = onOrderCancelClickAction;
	}
	private void initUI() {
		if (order == null)
			return;
		tv_name = (TextView) root.findViewById(R.id.view_order_tv_name);
		tv_state = (TextView) root.findViewById(R.id.view_order_tv_state);
		tv_preferential = (TextView) root.findViewById(R.id. view_order_tv_preferential);
		tv_realpay = (TextView) root.findViewById(R.id.view_order_tv_realPay);
		iv_icon = (ImageView) root.findViewById(R.id.view_order_iv_icon);
		btn_click = (Button) root.findViewById(R.id.view_order_btn);
		btn_click.setOnClickListener(this);
		myListView = (MyListView) root.findViewById(R.id.view_order_mylistview);
		myListView.setOnItemClickListener(this);

		orderDetailAdapter = new OrderDetailAdapter(context,order.getOrderDetails(),isManage);
		myListView.setAdapter(orderDetailAdapter);
		// The more strip appears only past three detail rows, so four details make it visible and
		// three leave it as the layout defines it; its tag carries bigposition.
		if(order.getOrderDetails().size() > 3) {
			LinearLayout layout_more = (LinearLayout) root.findViewById(R.id.view_order_layout_more);
			layout_more.setVisibility(VISIBLE);
			layout_more.setTag(bigposition);
			layout_more.setOnClickListener(this);
		}
		ImageLoader.getInstance().displayImage(order.getSellerIcon(), iv_icon);
		tv_name.setText(order.getSellerName());
		// getStateName must run after btn_click is found, since it also relabels or hides the
		// button as a side effect.
		tv_state.setText(getStateName(order.getNum()));
		// A null discount is shown as a zero amount; any other value is concatenated as-is between
		// the currency sign and the unit.
		if(order.getPreferential() == null) {
			tv_preferential.setText("￥0.0元");
		}else 
			tv_preferential.setText("￥" + order.getPreferential() + "元");
		tv_realpay.setText("￥" + order.getRealPay() + "元");
	}

	public void setOnOrderSentAction(OnOrderSentAction onOrderSentAction) {
		this.onOrderSentAction = onOrderSentAction;
	}

	/**
	 * Maps the numeric state to a label and configures btn_click in the same pass: states 1, 2 and
	 * 3 relabel the button, states -1, 0 and 4 hide it and return a label, and any other value
	 * hides it and returns an empty string.
	 */
	private String getStateName(int OderState){
		String stateName = "";
		if (OderState ==-1 ){
			btn_click.setVisibility(GONE);
			stateName = "已取消";
		}else if(OderState == 0){
			btn_click.setVisibility(GONE);
			stateName = "已收货";
		}else if(OderState == 1){
			btn_click.setText("接  单");
			stateName = "待送货";
		}else if(OderState == 2){
			btn_click.setText("扫描确认");
			stateName = "待收货";
		}else if(OderState == 3){
			btn_click.setText("取消订单");
			stateName = "待付款";
		}else if(OderState == 4){
			btn_click.setVisibility(GONE);
			stateName = "已收货";
		}else{
			btn_click.setVisibility(GONE);
			stateName = "";
		}

		return stateName;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_order_layout_more:
			if(onOrderItemClickListener != null){
				onOrderItemClickListener.onOrderItemClick(bigposition);
			}
			break;
		case R.id.view_order_btn:
			// Dispatch keys on the string stateId, with the numeric state as a second test:
			// stateId "20" with num 2 goes to the scan callback, "20" with any other num to the
			// send callback, "10" to the cancel callback when one is set, and every other stateId
			// to the scan callback.
			if (order.getStateId().equals("20")){
				if(order.getNum() == 2) {
					onZxingCallBack.call(bigposition);
				}else {
					onOrderSentAction.onSend(bigposition);
				}
			}else if(order.getStateId().equals("10")){
				if(onOrderCancelClickAction != null){
					onOrderCancelClickAction.onCancelClick(bigposition);
				}
			}else {
				onZxingCallBack.call(bigposition);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping any detail row reports the whole order's index, not the row position.
		if(isManage) {
			if (onOrderItemClickListener != null) {
				onOrderItemClickListener.onOrderItemClick(bigposition);
			}
		}
	}
}
