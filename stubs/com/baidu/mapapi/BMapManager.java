/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 * Plain Java written from the project's callers.
 *
 * BMapManager: the SDK session of an app. init takes the API key and the listener for SDK
 * errors; an empty key is refused as a permission error (the stand-in has no vendor server to
 * check a key against). While started it forwards location fixes (MKLocationManager) and
 * watches connectivity with the in-tree NetworkStateReceiver, whose state message reaches the
 * engine (Mj), which reports a lost network to the listener.
 */
package com.baidu.mapapi;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class BMapManager {
	/** Error code passed to MKGeneralListener.onGetPermissionState for a missing key. */
	private static final int ERROR_PERMISSION_DENIED = 300;

	private final Application application;
	private final MKLocationManager locationManager;
	private MKGeneralListener listener;
	private NetworkStateReceiver networkReceiver;
	private boolean initialized;

	public BMapManager(Application application) {
		this.application = application;
		this.locationManager = new MKLocationManager(application);
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		if (key == null || key.length() == 0) {
			if (listener != null) {
				listener.onGetPermissionState(ERROR_PERMISSION_DENIED);
			}
			return false;
		}
		Mj.manager = this;
		initialized = true;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		if (!initialized) {
			return false;
		}
		if (networkReceiver == null) {
			networkReceiver = new NetworkStateReceiver();
			application.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		locationManager.start();
		return true;
	}

	public boolean stop() {
		if (networkReceiver != null) {
			application.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		locationManager.stop();
		return true;
	}

	public void destroy() {
		stop();
		locationManager.destroy();
		initialized = false;
		if (Mj.manager == this) {
			Mj.manager = null;
		}
	}

	void reportNetworkError(int error) {
		if (listener != null) {
			listener.onGetNetworkState(error);
		}
	}
}
