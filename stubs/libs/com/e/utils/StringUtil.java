package com.e.utils;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: string checks.
 */
public class StringUtil {

	/** True for null, "" and text of white space only. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** True for null and "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
