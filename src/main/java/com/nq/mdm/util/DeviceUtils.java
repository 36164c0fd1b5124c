package com.nq.mdm.util;

/**
 * The device's activation state kept beside the device facts of DeviceUtil: the flag
 * user_device_status_key that the home screen shows (set on registration, cleared on de-register).
 * Both calls use SharedPreferenceUtil as its caller initialised it.
 */
public final class DeviceUtils {

	/**
	 * 清除激活状态: the device no longer counts as active; the registration itself
	 * (register_divice_complete) stays, since callers read it next.
	 */
	public static void clearState() {
		SharedPreferenceUtil.getInstance().putBoolean("user_device_status_key", Boolean.FALSE);
	}

	/**
	 * After the server initialised the device (3101) under the stored user id, the device counts as
	 * active.
	 */
	public static void initUid() {
		SharedPreferenceUtil.getInstance().putBoolean("user_device_status_key", Boolean.TRUE);
	}
}
