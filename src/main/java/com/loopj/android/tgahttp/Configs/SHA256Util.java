/*
 * Hashes a string's UTF-8 bytes with SHA-256 and spells the 32-byte digest as 64 lower-case hex
 * characters.
 */
package com.loopj.android.tgahttp.Configs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHA256Util {

	/** Lower-case hex SHA-256 of the UTF-8 bytes. */
	public static String getSHA256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
				// %02x keeps a leading zero, so byte 5 gives 05 and every digest has the same
				// length.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, leaves as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
