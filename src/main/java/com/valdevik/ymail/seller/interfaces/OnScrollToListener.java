package com.valdevik.ymail.seller.interfaces;

/**
 * Like OnClassifyScrollListener, but takes a generic item index.
 */
public interface OnScrollToListener {
	
	
	/**
	 * 滑动至指定位置
	 * @param item
	 */
	void ScrollTo(int item);
}
