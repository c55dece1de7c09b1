// Temporary, owned by the login area: the member MyEditCommon calls.
package com.valdevik.ymail.seller.tools;

import java.util.Locale;

/**
 * 输入的图形验证码统一为大写
 */
public class Fonts {

	public static String exChange(String str) {
		return str.toUpperCase(Locale.ROOT);
	}
}
