/*
 * Callbacks for a refund order item at a list position: one for its action button, one to check
 * its express shipment.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 退货中订单item被点击的回调
 * 
 *
 */
public interface OnRefundOrderListener {

	void onAction(int position);

	void onCheckExpress(int position);
}
