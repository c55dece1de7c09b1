/*
 * Single-method callback that receives the advert position of a tapped advert product.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 广告商品被点击的回调函数
 * 
 *
 */
public interface OnAdvertInsertProductListener {

	void onAdvertInsertProduct(int adPosition);
}
