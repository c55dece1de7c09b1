/*
 * Permission name strings as constants, so code can refer to them instead of repeating the literal
 * text.
 */
package com.valdevik.ymail.seller;

public final class Manifest {

	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

		public static final String JPUSH_MESSAGE = "com.valdevik.ymail.seller.permission.JPUSH_MESSAGE";
	}
}
