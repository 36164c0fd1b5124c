package com.nq.mdm.util;

import java.security.MessageDigest;

/**
 * The one-way form of a password that the client sends to the server and keeps (pref user_pwd):
 * lower-case hex MD5 of its UTF-8 bytes, or "" when it cannot be made.
 */
public final class PasswordHasher {

	public static String hash(String password) {
		if (password == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
