/*
 * No-argument callback signalling that the unit step of the product number input was confirmed.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 商品货号输入单位确定回调函数
 * 
 *
 */
public interface OnKeyNextListener {

	void onNextCallBack();
}
