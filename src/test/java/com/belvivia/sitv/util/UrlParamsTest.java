/*
 * join resolves a path against a base as a relative URL would, treating the base as a directory
 * whether or not it ends in a slash. appendParam form-encodes one name and value and adds them
 * after ? or &.
 */
package com.belvivia.sitv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlParamsTest {

	private static final String	BASE	= "http://www.audio-host.example/audioserver/client/index";

	@Test
	public void join() {
		assertEquals(BASE + "/login", UrlParams.join(BASE, "login"));
		assertEquals(BASE + "/login", UrlParams.join(BASE + "/", "login"));
		// Here .. climbs out of index's directory, a leading slash goes to the host root, and a
		// full URL replaces the base outright.
		assertEquals("http://www.audio-host.example/audioserver/client/recognize.html", UrlParams.join(BASE, "../recognize.html"));
		assertEquals("http://www.audio-host.example/result?id=2", UrlParams.join(BASE, "/result?id=2"));
		assertEquals("https://other.example/page?a=1", UrlParams.join(BASE, "https://other.example/page?a=1"));
	}

	@Test
	public void appendParam() {
		// A space becomes +, while & and = are percent-encoded. An existing query gets & and a dot
		// in the name is kept; non-ASCII text is percent-encoded as its UTF-8 bytes.
		assertEquals(BASE + "/result?sid=a+b%26c%3D", UrlParams.appendParam(BASE + "/result", "sid", "a b&c="));
		assertEquals(BASE + "/result?id=2&page.size=10", UrlParams.appendParam(BASE + "/result?id=2", "page.size", "10"));
		assertEquals(BASE + "?name=%E8%8A%82%E7%9B%AE", UrlParams.appendParam(BASE, "name", "\u8282\u76ee"));
	}
}
