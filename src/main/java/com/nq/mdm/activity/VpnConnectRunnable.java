/*
 * Wraps a VPN connect so it can be posted or run later. run passes the stored name and profile to
 * VpnListActivity.connect; the position is kept but not used.
 */
package com.nq.mdm.activity;

final class VpnConnectRunnable implements Runnable {
	final VpnListActivity activity;
	private final String name;
	private final com.nq.mdm.vpn.model.VpnProfile2 connection;
	private final int position;

	VpnConnectRunnable(VpnListActivity activity,
			String name,
			com.nq.mdm.vpn.model.VpnProfile2 connection, int position) {
		this.activity = activity;
		this.name = name;
		this.connection = connection;
		this.position = position;
	}

	public final void run() {
		VpnListActivity.connect(this.activity, this.name, this.connection);
	}
}
