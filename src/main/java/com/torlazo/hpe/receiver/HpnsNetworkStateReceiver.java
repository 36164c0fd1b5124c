/*
 * Follows connectivity changes, holding a Wi-Fi lock plus a partial wake lock on Wi-Fi, or only
 * the wake lock on other links, while a network is active, and releasing them when it goes down.
 * It then hands a numeric state flag to the engine adapter. Both locks are static, so they are
 * created once per process and shared by every broadcast. Each receipt releases what the new state
 * does not need before acquiring anything. Background-data changes and unknown actions return
 * before the engine hears of them.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.torlazo.hpe.Service;

import unnamed.CommonUtils;
import unnamed.Logger;

public class HpnsNetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = "HpnsNetworkStateReceiver";
	/**
	 * Created lazily on the first Wi-Fi broadcast and reused after that, including across the
	 * separate receiver instances made for each broadcast.
	 */
	private static WifiLock wifiLock = null;
	private static WakeLock wakeLock = null;

	/**
	 * Releases only the wake lock and leaves any Wi-Fi lock held; the Wi-Fi branch calls this and
	 * then takes the wake lock again.
	 */
	private static void releaseWakeLock() {
		Logger.debug(TAG, "SetGPRSAlwaysOff");
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private static void releaseAllLocks() {
		Logger.debug(TAG, "SetWifiAlwaysOff");
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			Logger.error(TAG, "onReceive | context is null!");
			return;
		}

		if (intent == null || intent.getAction() == null) {
			Logger.error(TAG, "onReceive | intent/action is null!");
			return;
		}

		// flag: 65537 wifi up, 65538 gprs up, 131073 wifi down, 131074 gprs down
		int flag;
		// Both states are read once before the action is checked, so every branch below works from
		// the same snapshot.
		boolean networkActive = CommonUtils.isNetworkActive(context);
		boolean wifiConnected = CommonUtils.isWifiConnected(context);

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// The do/while(false) gives a single break target, so a failed check can leave early
			// with the fallback flag 1 and skip the log line.
			do {
				if (context == null) {
					Logger.error(TAG, "getFlag | context is null!");
					flag = 1;
					break;
				}

				if (networkActive) {
					if (wifiConnected) {
						releaseWakeLock();

						Logger.debug(TAG, "SetWifiAlwaysOn");
						final WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						// When the Wi-Fi radio is disabled, neither lock is taken even though a
						// Wi-Fi connection was reported, and the flag is still 65537.
						if ((wifiManager != null)
								&& (wifiManager.isWifiEnabled() == false)) {
							Logger.debug(TAG,
									"wifi is not enable where set wifi always on");
						} else if (wifiManager != null) {
							if (wifiLock == null) {
								Logger.debug(TAG,
										"new wifi lock where set wifi always on");
								wifiLock = wifiManager
										.createWifiLock("WifiService");
							}
							if (wakeLock == null) {
								Logger.debug(TAG,
										"new wake lock where set wifi always on");
								final PowerManager powerManager = (PowerManager) context
										.getSystemService(Context.POWER_SERVICE);
								wakeLock = powerManager.newWakeLock(
										PowerManager.PARTIAL_WAKE_LOCK, "hpe");
							}
							// Checking isHeld first keeps each lock to one acquire, so the single
							// release in releaseAllLocks or releaseWakeLock is enough under the
							// locks' default reference counting.
							if (wifiLock.isHeld() == false) {
								wifiLock.acquire();
							} else {
								Logger.debug(TAG,
										"wifi is holding when set wifi always on");
							}
							if (wakeLock.isHeld() == false) {
								wakeLock.acquire();
							} else {
								Logger.debug(TAG,
										"wakelock is holding when set wifi always on");
							}
						} else {
							Logger.debug(TAG,
									"wifi manager is null where set wifi always on");
						}

						flag = 65537;
					} else { // GPRS

						// Moving to a non-Wi-Fi link drops both locks, then only the wake lock is
						// taken again below.
						releaseAllLocks();

						Logger.debug(TAG, "SetGPRSAlwaysOn");

						if (wakeLock == null) {
							final PowerManager powerManager = (PowerManager) context
									.getSystemService(Context.POWER_SERVICE);
							wakeLock = powerManager.newWakeLock(
									PowerManager.PARTIAL_WAKE_LOCK, "hpe");
						}

						if (wakeLock.isHeld() == false) {
							wakeLock.acquire();
						}

						flag = 65538;
					}
				} else {
					// With no active network, the flag still records whether Wi-Fi was reported
					// connected, for example Wi-Fi down gives 131073.
					if (wifiConnected) {
						flag = 131073;
					} else { // GPRS
						flag = 131074;
					}

					releaseAllLocks();
					releaseWakeLock();
				}

				Logger.debug(TAG, "getFlag | flag=" + flag);
			} while (false);

		} else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED
				.equals(intent.getAction())) {
			// background data setting changes are ignored
			return;
		} else {
			Logger.error(TAG, "onReceive | action is UNKNOWN!");
			return;
		}

		// Only the connectivity branch reaches this point, so flag is always assigned here;
		// without an engine adapter the change is dropped.
		if (Service.engineAdapter != null) {
			Service.engineAdapter.nmsProcessNetworkStatechanged(flag);
		}
	}
}
