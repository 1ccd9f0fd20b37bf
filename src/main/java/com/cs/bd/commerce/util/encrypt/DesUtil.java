package com.cs.bd.commerce.util.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the caller's key (its first 8 UTF-8 bytes, zero-padded), the
 * cipher text carried as Base64.
 */
public class DesUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static Cipher cipher(String key, int mode) throws Exception {
		// Example: key "abc" gives its 3 bytes followed by 5 zero bytes; a 12-byte key is cut to
		// its first 8.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
		return cipher;
	}

	/**
	 * @return the Base64 cipher text; "" when the data can't be encrypted (never null).
	 */
	public static String encryptDesSafe(String key, String data) {
		try {
			byte[] encrypted = cipher(key, Cipher.ENCRYPT_MODE).doFinal(data.getBytes(UTF8));
			// NO_WRAP produces a single line with no line breaks.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * @return the plain text; null when the data isn't Base64 DES text of this key.
	 */
	public static String decryptDesSafe(String key, String data) {
		try {
			// DEFAULT accepts line breaks, so both wrapped and NO_WRAP text decode. Bad Base64
			// throws here and gives null.
			byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
			return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(encrypted), UTF8);
		} catch (Exception e) {
			// The stack trace is printed even when LogUtils is off.
			e.printStackTrace();
			return null;
		}
	}
}
