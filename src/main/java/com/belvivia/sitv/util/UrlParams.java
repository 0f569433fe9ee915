/*
 * Builds request addresses from strings using java.net.URL resolution and URLEncoder.
 */
package com.belvivia.sitv.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class UrlParams {

	/**
	 * Resolves address against base taken as a directory: join(".../client/index", "login") gives
	 * ".../client/index/login", "../recognize.html" gives ".../client/recognize.html", and an
	 * absolute address stays as it is.
	 */
	public static String join(String base, String address) {
		try {
			return new URL(new URL(base.endsWith("/") ? base : base + "/"), address).toString();
		} catch (MalformedURLException e) {
			// When URL cannot parse the base or the address, the address is returned unchanged.
			return address;
		}
	}

	/**
	 * Adds name=value, URL-encoded, after ? or &.
	 */
	public static String appendParam(String url, String name, String value) {
		try {
			// appendParam("a?x=1", "q", "b c") gives "a?x=1&q=b+c", since URLEncoder turns a space
			// into a plus.
			return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(name, "UTF-8") + "="
					+ URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this line is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

}
