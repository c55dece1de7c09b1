package com.valdevik.ymail.seller.interfaces;

/**
 * The value is an index among classifies, not a pixel offset.
 */
public interface OnClassifyScrollListener {

	/**
	 * 滑动至某位置
	 * @param classifyPosition 分类位置
	 */
	void onClassifyScrollTo(int classifyPosition);
}
