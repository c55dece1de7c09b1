package com.valdevik.ymail.seller.interfaces;

/**
 * 获取店员session
 * 
 *
 */
public interface SessionCallBack {

	/**
	 * Delivers the clerk session as a String to whoever requested it.
	 */
	void callBack(String seller_session);

}
