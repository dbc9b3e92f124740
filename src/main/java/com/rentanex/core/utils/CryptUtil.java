/*
 * Encrypts and decrypts strings with AES, using one key built into the class. encrypt turns UTF-8
 * text into Base64 ciphertext, and decrypt reverses both steps. Both build a fresh Cipher through
 * getCipher, so the static methods share no mutable state.
 */
package com.rentanex.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类: AES with a fixed key, the ciphertext carried as Base64 text. Used for stored
 * passwords that must be read back in clear (web service authentication).
 */
public class CryptUtil {

	private static final String ALGORITHM = "AES";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * 128-bit key.
	 */
	private static final byte[] KEY = "rX7#kP2q!Lm9vT4z".getBytes(StandardCharsets.UTF_8);

	/**
	 * Encrypts the UTF-8 bytes of the text and returns them as Base64.
	 */
	public static String encrypt(String text) throws GeneralSecurityException {
		// PKCS5 padding fills to the next 16-byte block: 5 bytes of text give 16 bytes, or 24
		// Base64 characters, and 16 bytes give 32 bytes, or 44 characters. Null text throws
		// NullPointerException.
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * The inverse of encrypt. Text that is not a valid ciphertext throws: NullPointerException for
	 * null, IllegalArgumentException for bad Base64, GeneralSecurityException for bad content.
	 */
	public static String decrypt(String text) throws GeneralSecurityException {
		byte[] data = Base64.getDecoder().decode(text);
		byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(data);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Cipher getCipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// AES accepts keys of 16, 24 or 32 bytes; any other length makes init throw
		// InvalidKeyException.
		cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
		return cipher;
	}
}
