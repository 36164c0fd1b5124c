package com.nq.mdm.util;

/**
 * Device facts kept for this run of the app.
 */
public final class DeviceState {
	static boolean shortcutInstalled;

	public static boolean isShortcutInstalled() {
		return shortcutInstalled;
	}

	public static void markShortcutInstalled() {
		shortcutInstalled = true;
	}
}
