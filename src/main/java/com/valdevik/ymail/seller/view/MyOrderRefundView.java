/*
 * Displays one refund order as a card. The constructor that takes a RefundOrder inflates the
 * layout and fills every field once. The action and express buttons report the card's list
 * position to OnRefundOrderListener, and a tap is ignored until a listener is set.
 */
package com.valdevik.ymail.seller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnRefundOrderListener;
import com.valdevik.ymail.seller.model.order.refound.RefundOrder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 退款订单View，展现退款订单的信息
 * 
 * 
 */

public class MyOrderRefundView extends LinearLayout implements View.OnClickListener {
	private View root = null;
	private TextView tv_name, tv_id, tv_reason, tv_date, tv_amount, tv_refundAmount, tv_state;
	private Button btn_express, btn_action;
	private RefundOrder refundOrder;
	private ImageView iv_icon;
	/**
	 * The list index reported back through OnRefundOrderListener; it is never read from
	 * refundOrder.
	 */
	private int position;
	private Context context;
	private OnRefundOrderListener onRefundOrderListener;

	/**
	 * Inflates no layout and runs no initUI, so every view field and refundOrder stay null.
	 */
	public MyOrderRefundView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MyOrderRefundView(Context context, RefundOrder refundOrder, int position) {
		super(context);
		this.context = context;
		this.refundOrder = refundOrder;

		this.position = position;
		root = LayoutInflater.from(this.context).inflate(R.layout.view_order_refund, this, true);
		initUI();
	}

	/** 初始化ui */
	private void initUI() {
		tv_name = (TextView) root.findViewById(R.id.view_order_refund_tv_name);
		tv_state = (TextView) root.findViewById(R.id.view_order_refund_tv_state);
		tv_id = (TextView) root.findViewById(R.id.view_order_refund_tv_id);
		tv_reason = (TextView) root.findViewById(R.id.view_order_refund_tv_reason);
		tv_date = (TextView) root.findViewById(R.id.view_order_refund_tv_date);
		tv_amount = (TextView) root.findViewById(R.id.view_order_refund_tv_amount);
		tv_refundAmount = (TextView) root.findViewById(R.id.view_order_refund_tv_refundamount);
		iv_icon = (ImageView) root.findViewById(R.id.view_order_refund_iv_icon);

		btn_action = (Button) root.findViewById(R.id.view_order_refund_btn_action);
		btn_action.setOnClickListener(this);
		btn_express = (Button) root.findViewById(R.id.view_order_refund_btn_express);
		btn_express.setOnClickListener(this);

		// Universal Image Loader loads the avatar asynchronously; the text fields below are set
		// right away.
		ImageLoader.getInstance().displayImage(refundOrder.getMember_avatar(), iv_icon);
		tv_name.setText(refundOrder.getBuyer_name());
		tv_id.setText("退款编号：" + refundOrder.getRefund_sn());
		tv_reason.setText("退款原因：" + refundOrder.getBuyer_message());
		// add_time is turned into a string so getStrTime can treat 0 as "no time".
		tv_date.setText("退款时间：" + getStrTime(String.valueOf(refundOrder.getAdd_time())));
		tv_amount.setText("交易金额：" + refundOrder.getOrder_amount());
		tv_refundAmount.setText("退款金额：" + refundOrder.getRefund_amount());


		// The action button is shown only while seller_state is "1", the same state labelled 待处理
		// below.
		if (refundOrder.getSeller_state().equals("1")) {
			btn_action.setVisibility(View.VISIBLE);
		} else {
			btn_action.setVisibility(View.GONE);
		}

		// order_state must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		if (Integer.valueOf(refundOrder.getOrder_state()) > 20) {
			btn_express.setVisibility(View.GONE);
		} else {
			btn_express.setVisibility(View.GONE);
		}

		// seller_state decides first: "1" shows 待处理 and "3" shows 不同意. Any other value falls back
		// to refund_state, where "3" shows 已完成 and anything else 处理中. Example: seller_state "2"
		// with refund_state "1" shows 处理中.
		if (refundOrder.getSeller_state().equals("1")) {
			tv_state.setText("待处理");
		} else if (refundOrder.getSeller_state().equals("3")) {
			tv_state.setText("不同意");
		} else {
			if (refundOrder.getRefund_state().equals("3")) {
				tv_state.setText("已完成");
			} else {
				tv_state.setText("处理中");
			}
		}

	}

	public void setOnRefundOrderListener(OnRefundOrderListener onRefundOrderListener) {
		this.onRefundOrderListener = onRefundOrderListener;
	}

	@SuppressLint("SimpleDateFormat")
	private String getStrTime(String cc_time) {
		String str_time = "0";
		if (!cc_time.equals("0") && cc_time != null && !cc_time.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long lcc_time = Long.valueOf(cc_time);
			str_time = sdf.format(new Date(lcc_time * 1000L));
		}
		return str_time;
	}

	@Override
	public void onClick(View v) {
		// Both buttons pass the stored position unchanged.
		switch (v.getId()) {
			case R.id.view_order_refund_btn_action:
				if (onRefundOrderListener != null) {
					onRefundOrderListener.onAction(position);
				}
				break;
			case R.id.view_order_refund_btn_express:
				if (onRefundOrderListener != null) {
					onRefundOrderListener.onCheckExpress(position);
				}
				break;

		}
	}
}
