/*
 * Single-method callback receiving the Product picked while adding goods to a promotion.
 */
package com.valdevik.ymail.seller.interfaces;

import com.valdevik.ymail.seller.model.common.Product;

/**
 * 促销添加商品时的回调
 * 
 *
 */
public interface OnPromotionEditAction {

	public void onSelectProduct(Product product);
}
