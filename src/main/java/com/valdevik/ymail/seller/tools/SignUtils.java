/*
 * Passes order text and key straight to Rsa.sign and returns its result.
 */
package com.valdevik.ymail.seller.tools;

import com.valdevik.ymail.seller.tools.zfb.Rsa;

/**
 * 订单签名
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		return Rsa.sign(content, privateKey);
	}
}
