/*
 * Unchecks a VPN toggle when run; VpnToggleClickListener posts it 500 ms later when the admin
 * service cannot be bound.
 */
package com.nq.mdm.activity.adapter;

import android.widget.ToggleButton;

final class ToggleResetRunnable implements Runnable {
	private final ToggleButton toggle;
	final VpnToggleClickListener listener;
	
	ToggleResetRunnable(VpnToggleClickListener listener, ToggleButton toggle) {
		this.listener = listener;
		this.toggle = toggle;
	}

	@Override
	public final void run() {
		this.toggle.setChecked(false);
	}
}
