/*
 * Redraws the VPN list by first telling the adapter its data changed and then refreshing the list
 * view.
 */
package com.nq.mdm.activity;

final class VpnListRefreshRunnable implements Runnable {
	final VpnListActivity activity;

	VpnListRefreshRunnable(VpnListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.listAdapter.notifyDataSetChanged();
		VpnListActivity.refreshList(this.activity.listView);
	}
}
