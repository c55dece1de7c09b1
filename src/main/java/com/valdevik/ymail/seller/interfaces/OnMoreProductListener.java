/*
 * Single-method callback receiving the list position whose more-products button was tapped.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 更多商品按钮被点击的回调函数
 * 
 *
 */
public interface OnMoreProductListener {

	void onMoreProduct(int position);
}
