/*
 * Encrypts and decrypts whole buffers with AES in CBC mode. Every call builds a fresh Cipher, so
 * no state is shared between calls or threads.
 */
package com.fenvolin.android.util;

import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding; the key's length (16, 24 or 32 bytes) picks AES-128, 192 or 256.
 */
public class AesCipher {
	public static byte[] encrypt(byte[] data, byte[] iv, byte[] key) {
		try {
			return init(Cipher.ENCRYPT_MODE, iv, key).doFinal(data);
		} catch (GeneralSecurityException e) {
			// A key or IV of the wrong length ends up here as an unchecked exception; the IV must
			// be 16 bytes. Output is padded up to a multiple of 16 bytes, so 20 bytes become 32,
			// and 16 bytes also become 32.
			throw new RuntimeException(e);
		}
	}

	public static byte[] decrypt(byte[] data, byte[] iv, byte[] key) throws IllegalBlockSizeException, BadPaddingException {
		try {
			return init(Cipher.DECRYPT_MODE, iv, key).doFinal(data);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	private static Cipher init(int mode, byte[] iv, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
