package com.nq.mdm.vpn;

import android.content.Context;

import com.nq.mdm.vpn.model.VpnConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the VPN profiles of the pre-API-11 path (by the id of the policy that pushed them) and the
 * counter of failed connects.
 */
public final class VpnManager {
	private static VpnManager instance;

	private final Map<String, VpnConfig> configs = new LinkedHashMap<String, VpnConfig>();

	private final RetryCounter retryCounter;

	private VpnManager(Context context) {
		retryCounter = new RetryCounter(context);
	}

	public static synchronized VpnManager getInstance(Context context) {
		if (instance == null) {
			instance = new VpnManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized VpnConfig findConfig(String id) {
		return configs.get(id);
	}

	public synchronized void removeConfig(VpnConfig config) {
		configs.remove(config.getOriginId());
	}

	public RetryCounter getRetryCounter() {
		return retryCounter;
	}
}
