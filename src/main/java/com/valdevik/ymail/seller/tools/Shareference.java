/*
 * Wraps one private SharedPreferences file. get reads a value of any stored type through getAll
 * and turns it into text, and the save overloads write strings or booleans with a synchronous
 * commit.
 */
package com.valdevik.ymail.seller.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (account, session, flags). A key never saved reads as "".
 */
public class Shareference {
	private static final String NAME = "ymail_seller";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String get(Context context, String key) {
		// Reading through getAll lets a boolean saved by the other overload come back as "true" or
		// "false", where getString would throw.
		Object value = preferences(context).getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public static void save(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}
}
