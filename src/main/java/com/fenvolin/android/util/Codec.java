/*
 * Converts hexadecimal text to bytes two digits at a time; encode does the same conversion.
 */
package com.fenvolin.android.util;

/**
 * Serial numbers (16 hex digits) and the server's keys are hexadecimal text; both read to bytes.
 */
public class Codec {
	public static byte[] encode(String serialNumber) {
		return decode(serialNumber);
	}

	public static byte[] decode(String hex) {
		// An odd length drops the last digit, so "ABC" gives one byte; a pair that isn't hex
		// throws NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return result;
	}
}
