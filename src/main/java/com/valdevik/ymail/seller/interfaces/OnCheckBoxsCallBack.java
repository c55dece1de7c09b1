/*
 * Single-method callback that receives an int size and the new checked flag when checkbox state
 * changes.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * checkbox状态回调函数
 * 
 *
 */
public interface OnCheckBoxsCallBack {

	void onChecked(int size, boolean isChecked);
}
