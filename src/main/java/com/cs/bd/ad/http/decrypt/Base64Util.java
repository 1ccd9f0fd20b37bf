package com.cs.bd.ad.http.decrypt;

/**
 * Called only on AdsdkUrlHelper's hidden _OLD strings, which stay hidden: the argument is returned
 * undecoded.
 */
public class Base64Util {

	/**
	 * Returns str exactly as given, null included.
	 */
	public static String decodeStr(String str) {
		return str;
	}
}
