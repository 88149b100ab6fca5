/*
 * Wraps MessageDigest so callers get a 32-byte hash with no checked exception; every Java platform
 * must offer SHA-256, so the catch is not expected to run.
 */
package com.fenvolin.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256, the digest the key chain and the startup check are built on.
 */
public class Digest {
	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
