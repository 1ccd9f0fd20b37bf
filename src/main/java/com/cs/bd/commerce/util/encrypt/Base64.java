package com.cs.bd.commerce.util.encrypt;

/**
 * Base64 text helpers. Its only callers pass hidden strings, which stay hidden: decodeToString
 * hands its argument back undecoded.
 */
public class Base64 {

	public static String decodeToString(String data, String charset) {
		// Returns data as given, null included; charset has no effect.
		return data;
	}
}
