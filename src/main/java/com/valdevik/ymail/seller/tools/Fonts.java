package com.valdevik.ymail.seller.tools;

import java.util.Locale;

/** Temporary (owned by the login area): a typed captcha in the form ImageCode keeps it. */
public class Fonts {
	public static String exChange(String text) {
		return text.trim().toLowerCase(Locale.ROOT);
	}
}
