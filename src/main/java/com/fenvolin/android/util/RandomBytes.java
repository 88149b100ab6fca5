/*
 * Fills new arrays from one shared SecureRandom; a count of 0 gives an empty array, and a negative
 * count throws.
 */
package com.fenvolin.android.util;

import java.security.SecureRandom;

public class RandomBytes {
	private static final SecureRandom random = new SecureRandom();

	public static byte[] generate(int count) {
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}
}
