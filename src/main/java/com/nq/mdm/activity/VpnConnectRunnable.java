package com.nq.mdm.activity;

/**
 * Connects by name and profile; the position is stored but never read.
 */
final class VpnConnectRunnable implements Runnable {
	final VpnListActivity activity;
	private final String name;
	private final com.nq.mdm.vpn.model.VpnProfile2 connection;
	private final int position;

	VpnConnectRunnable(VpnListActivity paramVpnListActivity,
			String paramString,
			com.nq.mdm.vpn.model.VpnProfile2 paramVpnProfile2, int paramInt) {
		this.activity = paramVpnListActivity;
		this.name = paramString;
		this.connection = paramVpnProfile2;
		this.position = paramInt;
	}

	public final void run() {
		VpnListActivity.connect(this.activity, this.name, this.connection);
	}
}
