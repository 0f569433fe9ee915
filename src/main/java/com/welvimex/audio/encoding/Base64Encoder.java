/*
 * Turns a byte array into Base64 text, either the standard form with '=' padding and optional CRLF
 * line breaks, or the URL-safe form without padding. encodeBase64UrlSafe builds on encodeBase64
 * and then rewrites its output. encodeBase64 maps each whole 3-byte group to four 6-bit symbols,
 * then encodes a 1- or 2-byte tail with padding.
 */
package com.welvimex.audio.encoding;

/**
 * Encode binary data into BASE64 format.
 */
public final class Base64Encoder {
	
	/**
	 * Encode as BASE64url without trailing padding.
	 */
	public static String encodeBase64UrlSafe(byte[] data) {
		// Line breaks are turned off because they would end up inside the URL-safe text; the two
		// replaces then swap the URL-unsafe symbols '+' and '/' for '-' and '_'.
		String encoded = encodeBase64(data, true);
		encoded = encoded.replace('+', '-');
		encoded = encoded.replace('/', '_');
		// For 2 input bytes the encoder gives three symbols plus '=', and this leaves just the
		// three symbols.
		encoded = encoded.replaceAll("\\=+$", ""); // trim trailing equal sign
		return encoded;
	}
	
	/**
	 * Encode as BASE64; unless noLf is set, a line break is inserted after every 57 input bytes.
	 */
	public static String encodeBase64(byte[] data, boolean noLf) {
		// An empty array skips both the loop and the tail and yields an empty string.
		StringBuffer sb = new StringBuffer();
		
		int len = data.length;
		int i;
		// Only whole 3-byte groups are handled here; for 10 bytes the loop stops with i = 9, which
		// the tail code then uses as the index of the first leftover byte.
		for (i = 0; i < len - (len % 3); i += 3) {
			if (!noLf) {
				// 57 input bytes make 76 output symbols per line; the break is written before a
				// group, so none comes first or last.
				if (i != 0 && i % 57== 0) {
					sb.append("\r\n");
				}
			}
			
			// Java shifts a negative byte arithmetically, so each mask drops the copied sign bits
			// and keeps the index in 0-63.
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
					charAt((byte) (data[i] >> 2 & 0x3f)));
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
					charAt((byte) (((data[i] & 0x3) << 4) + (data[i + 1] >> 4 & 0xf))));
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
					charAt((byte) (((data[i + 1] & 0xf) << 2) + (data[i + 2] >> 6 & 0x3))));
			sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
					charAt((byte) (data[i + 2] & 0x3f)));
		}
		
		// A 2-byte tail gives three symbols and '=', a 1-byte tail two symbols and '=='; the
		// shifts zero-fill the missing low bits.
		if (data.length % 3 != 0) {
			if (data.length % 3 == 2) {
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
						charAt((byte) (data[i] >> 2 & 0x3f)));
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
						charAt((byte) (((data[i] & 0x3) << 4) + (data[i + 1] >> 4 & 0xf))));
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
						charAt((byte) ((data[i + 1] & 0xf) << 2)));
				sb.append("=");
			} else if (data.length % 3 == 1) {
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
						charAt((byte) (data[i] >> 2 & 0x3f)));
				sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
						charAt((byte) ((data[i] & 0x3) << 4)));
				sb.append("==");
			}
		}
		
		return sb.toString();
	}
	
}
