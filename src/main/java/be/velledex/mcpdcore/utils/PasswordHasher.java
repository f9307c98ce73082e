/*
 * Hashes text with MD5 or SHA-256 through Commons Codec and returns lower-case hex.
 */
package be.velledex.mcpdcore.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Password digests as lower-case hex.
 */
public class PasswordHasher {

	public static String md5(String text) {
		return DigestUtils.md5Hex(text);
	}

	public static String sha256(String text) {
		return DigestUtils.sha256Hex(text);
	}
}
