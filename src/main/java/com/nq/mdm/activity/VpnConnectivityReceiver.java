package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles only the "vpn.connectivity" action and logs any other intent.
 */
final class VpnConnectivityReceiver extends BroadcastReceiver {
	final VpnListActivity activity;

	VpnConnectivityReceiver(VpnListActivity paramVpnListActivity) {
		this.activity = paramVpnListActivity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		if ("vpn.connectivity".equals(paramIntent.getAction())) {
			VpnListActivity.onConnectivityChanged(this.activity, paramIntent);
			return;
		}
		Log.d("xink", "VPNSettings receiver ignores intent:" + paramIntent);
	}
}
