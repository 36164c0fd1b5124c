/*
 * Receives connectivity broadcasts for its owning NetworkConnectivityListener, writes the shared
 * static connected flag, and dispatches message 61 when connected or 62 when not. Without the
 * network-state permission it relies on the NetworkInfo carried in the broadcast; with it, it
 * queries the system's active network.
 */
package com.solviren.android.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * The listener whose context supplies the package manager and the connectivity service.
     */
    final NetworkConnectivityListener owner;

    private ConnectivityReceiver(NetworkConnectivityListener networkconnectivitylistener) {
	owner = networkconnectivitylistener;
    }

    ConnectivityReceiver(NetworkConnectivityListener networkconnectivitylistener, byte byte0) {
	this(networkconnectivitylistener);
    }

    public final void onReceive(Context context, Intent intent) {
	boolean flag = false;
	NetworkInfo networkinfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
	// checkPermission returns a negative value when the permission is denied, which selects the
	// two intent-based branches below.
	int i = owner.context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", owner.context.getPackageName());
	if (i < 0 && networkinfo != null) {
	    if (networkinfo.isConnected()) {
				NetworkConnectivityListener.connected = true;
		MessageDispatcher.dispatchWhat(61);
	    } else {
				NetworkConnectivityListener.connected = false;
		MessageDispatcher.dispatchWhat(62);
	    }
	} else if (i < 0) {
	    NetworkConnectivityListener.connected = true;
	    MessageDispatcher.dispatchWhat(61);
	} else {
	    try {
		// With the permission granted, the active network is queried. A null active network is
		// treated as disconnected.
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) owner.context.getSystemService("connectivity")).getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
		    flag = true;
		}
		if (flag) {
		    NetworkConnectivityListener.connected = true;		
		    MessageDispatcher.dispatchWhat(61);
		} else {
		    NetworkConnectivityListener.connected = false;			
		    MessageDispatcher.dispatchWhat(62);
		}
	    } catch (Exception exception) {
		// A failure here leaves the flag unchanged and sends no message.
		Log.d("mq.maps.networkconnectivitylistener", "Failed to receive the network state; check if your app has android.permission.ACCESS_NETWORK_STATE permission");
	    }
	}
    }

}
