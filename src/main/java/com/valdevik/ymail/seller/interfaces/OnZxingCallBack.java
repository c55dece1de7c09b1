/*
 * Scan callback that takes a message code, 1 for a product number scan and 2 for a phone scan, and
 * returns a String result.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 扫码回调函数，事务编号 1：商品货号扫码；2：手机扫码
 * 
 *
 */
public interface OnZxingCallBack {

	String call(int messageCode);
}
