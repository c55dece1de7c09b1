package com.valdevik.ymail.seller.tools;

/** Temporary, owned by login: turns full-width characters into half-width ones. */
public class Fonts {
	public static String exChange(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c == '\u3000' ? ' ' : c);
		}
		return b.toString();
	}
}
