package com.nq.mdm.util;

/**
 * Whether the device runs in a trusted environment: no su binary present.
 */
public final class EnvironmentChecker {

	public static boolean check() {
		return DeviceUtil.getRootFlag() == 0;
	}
}
