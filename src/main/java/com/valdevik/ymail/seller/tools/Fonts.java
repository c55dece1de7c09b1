/*
 * Normalizes typed captcha text so it can be compared with ImageCode's lower-case code.
 */
package com.valdevik.ymail.seller.tools;

/**
 * 输入的验证码转成图形验证码的写法：全角转半角，大写转小写，去掉空格
 */
public class Fonts {

	public static String exChange(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (c == '\u3000') {
				c = ' ';
			} else if (c >= '\uFF01' && c <= '\uFF5E') {
				// The fixed offset maps full-width forms to ASCII: 'Ａ' (U+FF21) becomes 'A'
				// (U+0041).
				c = (char) (c - 0xFEE0);
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString().replace(" ", "");
	}
}
