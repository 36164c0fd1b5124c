/*
 * Shows the panel when the broadcast's num extra is non-zero and hides it otherwise; a missing
 * extra reads as 0 and hides it.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class InstalledAppNumReceiver extends BroadcastReceiver {
	final InstalledAppNumPanel panel;

	InstalledAppNumReceiver(InstalledAppNumPanel target) {
		panel = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int num = intent.getIntExtra("num", 0);
		if(num == 0) {
			panel.hide();
		} else {
			panel.show();
		}
	}
    
}
