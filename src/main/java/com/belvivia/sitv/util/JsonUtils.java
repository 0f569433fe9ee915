/*
 * Holds one Gson instance that every call reuses; fromJson throws when the text is malformed JSON.
 */
package com.belvivia.sitv.util;

import com.google.gson.Gson;

/**
 * Turns a reply's JSON text into a model; Gson maps the keys to the fields of the same names.
 */
public class JsonUtils {

	private static final Gson	gson = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

}
