/*
 * Forwards "vpn.connectivity" broadcasts to VpnListActivity. Any other action is logged and
 * otherwise ignored.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class VpnConnectivityReceiver extends BroadcastReceiver {
	final VpnListActivity activity;

	VpnConnectivityReceiver(VpnListActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		if ("vpn.connectivity".equals(intent.getAction())) {
			VpnListActivity.onConnectivityChanged(this.activity, intent);
			return;
		}
		Log.d("xink", "VPNSettings receiver ignores intent:" + intent);
	}
}
