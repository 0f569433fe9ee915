package com.e.utils;

import java.util.regex.Pattern;

/**
 * Stand-in for the outside utility library com.e.utils, which no registry serves: phone number
 * check.
 */
public class PhoneUtil {

	private static final Pattern	MOBILE	= Pattern.compile("1[3-9]\\d{9}");

	/** True for an 11-digit mainland China mobile number (1, then 3-9, then nine digits). */
	public static boolean isPhoneNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}
}
