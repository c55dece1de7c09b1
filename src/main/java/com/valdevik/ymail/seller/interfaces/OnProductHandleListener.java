/*
 * Callbacks for product item actions: select with a flag, add, fix and delete, where fix and
 * delete are overloaded to take either a list position or a goods id string.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 商品item操作回调函数
 *
 */
public interface OnProductHandleListener {

	void onSelectProduct(int position, boolean goodsSelect);
	void onAddProduct(int position);
	void onFixProduct(int position);
	void onDeleteProduct(int position);
	void onFixProduct(String goods_id);
	void onDeleteProduct(String goods_id);
}
