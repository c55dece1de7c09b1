package com.valdevik.ymail.seller.interfaces;

/**
 * Most modes receive only a handleTag. Add mode also takes a classify id, and advert mode takes
 * only a classify id.
 */
public interface OnModeEditHandlerListener {

	/**
	 * TODO 添加商品
	 * @param handleTag 当前操作的商品button 之前被点击的商品button id
	 * @param classifyId 当前操作的分类id
	 */
	void onAddProductMode(int handleTag, int classifyId);
	
	/**
	 * TODO 删除筛选
	 * @param handleTag 当前操作的商品button
	 */
	void onDeleteMode(int handleTag);
	
	/**
	 * 上移编辑状态
	 * @param handleTag 当前操作的商品button
	 */
	void onUpMode(int handleTag);
	
	/**
	 * 下移编辑状态
	 * @param handleTag 当前操作的商品button
	 */
	void onDownMode(int handleTag);
	
	
	/**
	 * 编辑分类名称状态 
	 * @param handleTag 当前操作的按钮
	 */
	void onEditNameMode(int handleTag);
	
	/**
	 * TODO 广告上传状态
	 */
	void onAdvertMode(int classifyId);
	
	
}
