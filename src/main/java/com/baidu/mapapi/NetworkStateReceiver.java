/*
 * On each broadcast, it sorts the connection into 1, 0 or -1 and stores that in Mj.networkState.
 * It then sends the value in a bundle through Mj.sendBundle and calls Mj.changeGprsConnect unless
 * the value is -1.
 */
package com.baidu.mapapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		int iNetType;
		// With an active network, 1 requires both the Wi-Fi radio enabled and the active network's
		// type name matching "WIFI". Any other active network gives 0.
		if (activeNetInfo != null) {
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				if ("WIFI".matches(activeNetInfo.getTypeName())) {
					iNetType = 1;
				} else {
					iNetType = 0;
				}
			} else {
				iNetType = 0;
			}
		} else {
			// With no active network, -1 is given only when the mobile network info is also null.
			// Otherwise the same Wi-Fi test is applied to the mobile info.
			if (gprsInfo == null) {
				iNetType = -1;
			} else {
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					if ("WIFI".matches(gprsInfo.getTypeName())) {
						iNetType = 1;
					} else {
						iNetType = 0;
					}
				} else {
					iNetType = 0;
				}
			}
		}

		Mj.networkState = iNetType;

		Bundle bundle = new Bundle();
		bundle.putInt("opt", 15010902);
		bundle.putInt("act", 15010900);
		bundle.putInt("state", Mj.networkState);
		Mj.sendBundle(bundle);
		if (-1 != Mj.networkState)
			Mj.changeGprsConnect();
	}

}
