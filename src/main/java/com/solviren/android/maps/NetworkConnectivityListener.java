/*
 * Registers and unregisters a ConnectivityReceiver for connectivity-change broadcasts on the given
 * context, and exposes the static connected flag that the receiver updates.
 */
package com.solviren.android.maps;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

final class NetworkConnectivityListener {
    Context context;
    private ConnectivityReceiver receiver;
    private boolean registered;
    /**
     * Shared by all instances and starts true, so isConnected reports connected until a broadcast
     * says otherwise.
     */
    static boolean connected = true;

    NetworkConnectivityListener(Context context1) {
	context = context1;
	receiver = new ConnectivityReceiver(this, (byte) 0);
    }

    public static boolean isConnected() {
	return connected;
    }

    public final void startListening() {
	if (!registered) {
	    try {
		IntentFilter intentfilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(receiver, intentfilter);
		registered = true;
	    } catch (Exception exception) {
		Log.d("mq.maps.networkconnectivitylistener", "Failed to register network connection listener");
	    }
	}
    }

    public final void stopListening() {
	if (registered) {
	    try {
		context.unregisterReceiver(receiver);
	    } catch (Exception exception) {
		Log.d("mq.maps.networkconnectivitylistener", "Failed to unregister network connection listener");
	    }
	    // Cleared even when unregistering throws, so a later startListening registers again.
	    registered = false;
	}
    }

}
