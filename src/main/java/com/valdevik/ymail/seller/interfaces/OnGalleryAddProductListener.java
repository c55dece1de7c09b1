/*
 * Single-method callback passing the chosen Module classify entity together with a numeric
 * classify id when products are picked.
 */
package com.valdevik.ymail.seller.interfaces;

import com.valdevik.ymail.seller.model.common.Module;

/**
 * 选择商品的回调接口函数
 *
 */
public interface OnGalleryAddProductListener {

	void onGalleryAddProduct(Module classify, int classifyId);
}
