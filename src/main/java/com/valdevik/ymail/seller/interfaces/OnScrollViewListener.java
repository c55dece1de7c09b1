/*
 * Single-method callback receiving the current and previous scroll offsets on both axes whenever
 * the scroll position changes.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 滚动位置变化回调函数
 * 
 *
 */
public interface OnScrollViewListener {

	void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy);
}
