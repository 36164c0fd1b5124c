/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; the real SDK locates through its
 * native engine and the vendor's servers, which no registry serves). Plain Java: it forwards the
 * platform's location fixes (android.location.LocationManager) to the SDK's LocationListeners
 * while its BMapManager is started.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MKLocationManager {
	/** Provider numbers of enableProvider: 0 satellite (GPS), 1 network (cell and Wi-Fi). */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager platform;
	private final List listeners = new CopyOnWriteArrayList();
	private final boolean[] enabled = new boolean[PROVIDERS.length];
	private boolean running;

	private final android.location.LocationListener forwarder = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			for (Object listener : listeners) {
				((LocationListener) listener).onLocationChanged(location);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	MKLocationManager(Context context) {
		platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableProvider(int provider) {
		if (provider < 0 || provider >= PROVIDERS.length) {
			return false;
		}
		enabled[provider] = true;
		if (running) {
			request(provider);
		}
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	void start() {
		running = true;
		for (int i = 0; i < PROVIDERS.length; i++) {
			if (enabled[i]) {
				request(i);
			}
		}
	}

	void stop() {
		running = false;
		platform.removeUpdates(forwarder);
	}

	void destroy() {
		stop();
		listeners.clear();
	}

	private void request(int provider) {
		try {
			platform.requestLocationUpdates(PROVIDERS[provider], 0, 0, forwarder, Looper.getMainLooper());
		} catch (IllegalArgumentException e) {
			// the device has no such provider: it gives no fixes
		} catch (SecurityException e) {
			// no location permission: no fixes
		}
	}
}
