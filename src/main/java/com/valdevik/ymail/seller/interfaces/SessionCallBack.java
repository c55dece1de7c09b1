package com.valdevik.ymail.seller.interfaces;

/**
 * 获取店员session
 * 
 *
 */
public interface SessionCallBack {

	/**
	 * loginState is "1" when a session is there (still valid or signed in again), "0" when not.
	 */
	void callBack(String loginState);

}
