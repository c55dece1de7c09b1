/*
 * Single-method callback handing over a newly added Product together with the numeric classify id
 * it goes into.
 */
package com.valdevik.ymail.seller.interfaces;

import com.valdevik.ymail.seller.model.common.Product;

/**
 * 新增商品的回调接口函数
 *
 */
public interface OnCarmerAddProductListener {

	void onCarmerAddProduct(Product product, int classifyId);
}
