package com.nq.mdm.activity;

/**
 * Asks the VPN manager to check the status.
 */
final class VpnRefreshRunnable implements Runnable {
	final VpnListActivity activity;

	VpnRefreshRunnable(VpnListActivity paramVpnListActivity) {
		this.activity = paramVpnListActivity;
	}

	public final void run() {
		this.activity.vpnManager.checkStatus();

	}
}
