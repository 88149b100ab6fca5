/*
 * Zeroes arrays in place; a null array is ignored, and everything holding the same array sees the
 * zeros.
 */
package com.fenvolin.android.util;

import java.util.Arrays;

/**
 * Overwrites secrets held in arrays once they are no longer needed.
 */
public class ConfigStore {
	public static void wipe(byte[] data) {
		if (data != null)
			Arrays.fill(data, (byte) 0);
	}

	public static void clear(char[] data) {
		if (data != null)
			Arrays.fill(data, '\0');
	}
}
