/*
 * Callback pair taking an image position, one to delete that picture and one to show it.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 商品类别的onitem中，删除回调函数
 *
 */
public interface OnProductPicHandlerListener {

	void onDeletePic(int position);
	
	void onShowPic(int position);
}
