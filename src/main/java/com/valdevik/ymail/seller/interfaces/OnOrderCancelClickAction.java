/*
 * Single-method callback receiving the list position of the order whose cancel button was tapped.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 订单列表按钮中取消按钮被点击的回调
 * 
 *
 */
public interface OnOrderCancelClickAction {

	public void onCancelClick(int position);
}
