package com.valdevik.ymail.seller.interfaces;

/**
 * Both callbacks identify the tag only by its position in the list.
 */
public interface OnDecentraListener {

	/**
	 * 编辑指定标签
	 * @param position 标签位置
	 */
	void onDecentEdit(int position);
	
	/**
	 * 删除指定标签
	 * @param position 标签位置
	 */
	void onDecentDele(int position);
	
}
