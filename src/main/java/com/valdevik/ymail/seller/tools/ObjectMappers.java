package com.valdevik.ymail.seller.tools;

import android.content.Context;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Parses a server reply into a model with one shared Jackson mapper; null when it can't.
 */
public class ObjectMappers {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static <T> T getInstance(Context context, String json, TypeReference<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
