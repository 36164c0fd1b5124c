package com.obvivex.androidpn;

/**
 * Push settings shared by the client; the label is set by the app before it connects.
 */
public final class PushConfig {
	public static String label;
}
