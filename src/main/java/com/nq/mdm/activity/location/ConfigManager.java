package com.nq.mdm.activity.location;

import android.content.Context;

import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * Tells the splash screen whether this device has been registered and activated (command 3101 done).
 */
public final class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();
	private Context context;

	private ConfigManager() {
	}

	public static ConfigManager getInstance(Context context) {
		instance.context = context;
		return instance;
	}

	public boolean isActivated() {
		return AppSettings.getInstance(this.context).isRegisterDeviceComplete();
	}

	public String getRegisterInfo() {
		return "user=" + preferences().getString("user_name_key") + ",server=" + preferences().getString("server_ip");
	}

	public String getBindInfo() {
		return "device=" + preferences().getString("user_device_name_key");
	}

	private SharedPreferenceUtil preferences() {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
		prefs.init(this.context);
		return prefs;
	}
}
