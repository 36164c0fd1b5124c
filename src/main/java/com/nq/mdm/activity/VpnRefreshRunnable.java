/*
 * Wraps a VPN status check so it can be posted or scheduled as a Runnable.
 */
package com.nq.mdm.activity;

final class VpnRefreshRunnable implements Runnable {
	final VpnListActivity activity;

	VpnRefreshRunnable(VpnListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.vpnManager.checkStatus();

	}
}
