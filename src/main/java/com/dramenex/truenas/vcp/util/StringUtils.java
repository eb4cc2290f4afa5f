/*
 * encrypt and decrypt are inverses only under the same key, and each call builds a fresh Cipher.
 * The output is deterministic, so equal text and key always give equal Base64.
 */
package com.dramenex.truenas.vcp.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the stored device passwords: AES keyed by the given key, Base64 text.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static String encrypt(String text, String key) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot encrypt", e);
		}
	}

	public static String decrypt(String text, String key) {
		try {
			// Malformed Base64 throws IllegalArgumentException from the decoder itself. A
			// GeneralSecurityException, such as a padding failure, is rewrapped as the same type.
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot decrypt", e);
		}
	}

	/**
	 * Example: any key string hashes to 32 SHA-256 bytes, and the first 16 become an AES-128 key,
	 * so keys of any length work.
	 */
	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}
}
