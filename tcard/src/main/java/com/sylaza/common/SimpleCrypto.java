/*
 * Text is encrypted to lowercase hex, and that hex is decrypted back to text. In both directions
 * the AES key is the first 16 bytes of the seed's SHA-256 digest, so decrypt needs the same seed
 * that encrypt was given.
 */
package com.sylaza.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts (the remembered password) as printable hex: AES with a key
 * made from the seed.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		return toHex(cipher(seed, Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Each pair of hex digits gives one byte, for example "0aff" gives 0x0A and 0xFF; an odd
		// last digit is dropped.
		byte[] data = new byte[encrypted.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(seed, Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(String seed, int mode) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only 16 of the digest's 32 bytes are used, which makes an AES-128 key. In ECB mode,
		// equal texts under the same seed give equal hex.
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff makes a negative byte print as two digits, for example -1 as "ff",
			// so decrypt can read it back in pairs.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
