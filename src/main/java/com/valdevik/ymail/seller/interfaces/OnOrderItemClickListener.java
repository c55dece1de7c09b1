/*
 * Single-method callback receiving the position of the order item whose buy-again or refund button
 * was tapped.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 商品item(再次购买，申请退款按钮)被点击的回调函数
 * 
 *
 */
public interface OnOrderItemClickListener {

	void onOrderItemClick(int position);
}
