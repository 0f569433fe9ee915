/*
 * Checks RequestParams in both directions. One side is built with put and written by toString as a
 * JSON body; the other is read from a JsonReader over a server reply. The typed getters give null,
 * 0 or false for absent keys and JSON null, and getObject gives null for a number.
 */
package com.belvivia.sitv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.StringReader;

public class RequestParamsTest {

	@Test
	public void bodyRoundTrip() {
		RequestParams params = new RequestParams();
		params.put("phone", "13800000001");
		// Quotes and a newline must be escaped on write and restored on read. An identical
		// toString after the round trip shows the output stays the same after a read-back.
		params.put("content", "好 \"节目\"\n");
		RequestParams read = read(params.toString());
		assertEquals("13800000001", read.getString("phone"));
		assertEquals("好 \"节目\"\n", read.get("content"));
		assertEquals(params.toString(), read.toString());
	}

	@Test
	public void readsReply() {
		RequestParams reply = read("{\"error\":{\"code\":401,\"message\":\"请先登录\"},\"liked\":true,\"likes\":12,"
				+ "\"sid\":null,\"data\":{\"id\":3}}");
		RequestParams error = reply.getObject("error");
		assertEquals(401, error.getInt("code"));
		assertEquals("请先登录", error.getString("message"));
		assertTrue(reply.getBoolean("liked"));
		// Compared as text, so an integer must print as 12, not 12.0, whatever Number type is
		// returned.
		assertEquals("12", String.valueOf(reply.getNumber("likes")));
		assertEquals("{\"id\":3}", reply.getObject("data").toString());
		// A number asked for as an object gives null.
		assertNull(reply.getObject("likes"));

		// absent keys and JSON null
		assertNull(reply.getString("sid"));
		assertNull(reply.getObject("sid"));
		assertNull(reply.getString("name"));
		assertNull(reply.getNumber("name"));
		assertNull(reply.getObject("name"));
		assertEquals(0, reply.getInt("name"));
		assertFalse(reply.getBoolean("name"));
		assertNull(error.getString("sid"));
	}

	private static RequestParams read(String json) {
		return new RequestParams(new JsonReader(new StringReader(json)));
	}
}
