/*
 * Single-method callback receiving the list position of the order confirmed as shipped.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 订单确认发货的回调
 * 
 *
 */
public interface OnOrderSentAction {

	public void onSend(int position);
}
