/*
 * XORs bytes with a cycled key, so applying it twice with the same key gives the data back.
 */
package com.fenvolin.android.util;

public class XorCipher {
	/**
	 * The data XOR the key, the key repeated over the data's length.
	 */
	public static byte[] xor(byte[] data, byte[] key) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		return result;
	}
}
