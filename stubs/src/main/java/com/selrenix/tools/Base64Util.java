// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.util.Base64;

/** Base64 text of bytes. */
public class Base64Util {

	private Base64Util() {
	}

	public static String encodeToString(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static String encode(byte[] bytes) {
		return encodeToString(bytes);
	}
}
