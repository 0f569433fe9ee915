/*
 * Builds the client endpoint URLs by joining a fixed prefix with each name through UrlParams.join.
 * The constants are computed once, when the class loads.
 */
package com.belvivia.sitv.net;

import com.belvivia.sitv.util.UrlParams;

public class ApiUrls {

	private static final String	prefix		= "http://www.audio-host.example/audioserver/client/index";
	public static final String	INDEX		= ApiUrls.buildUrl("index");

	public static final String	LOGIN		= ApiUrls.buildUrl("login");
	public static final String	LOGOUT		= ApiUrls.buildUrl("logout");

	public static final String	VERSION		= ApiUrls.buildUrl("version");

	public static final String	REGISTER	= ApiUrls.buildUrl("register");
	public static final String	USER		= ApiUrls.buildUrl("user");

	public static final String	REPORT		= ApiUrls.buildUrl("report");

	public static final String buildUrl(String uri) {
		// Null or empty names give null instead of a URL.
		if (uri != null && uri.length() != 0) {
			return UrlParams.join(prefix, uri);
		}
		return null;
	}

}
