package com.cs.bd.ad.http.decrypt;

import android.content.Context;

import com.cs.bd.commerce.util.encrypt.DesUtil;

/**
 * The DES key of one kind of ad server answer, and the decryption of such an answer (Base64 DES
 * text).
 */
public class Des {

	public enum Which {
		FreqTime
	}

	private static final String FREQ_TIME_KEY = "FREQ_TIME_DES_KEY";

	private final String mKey;

	private Des(String key) {
		mKey = key;
	}

	/**
	 * Each call builds a new Des over FREQ_TIME_KEY, the key of the only Which there is.
	 */
	public static Des get(Which which, Context context) {
		return new Des(FREQ_TIME_KEY);
	}

	/**
	 * @return the plain text, or null when data isn't this key's DES text
	 */
	public String decrypt(String data) {
		// Failures come back as null, never as an exception.
		return DesUtil.decryptDesSafe(mKey, data);
	}
}
