/*
 * Single-method callback receiving the goods storage text typed in the product number input when
 * enter is pressed.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 商品货号输入回车回调函数
 * 
 *
 */
public interface OnKeyEnterListener {

	void onEnterCallBack(String goodsStorageString);
}
