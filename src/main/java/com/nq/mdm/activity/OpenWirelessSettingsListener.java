/*
 * Dialog button listener that opens the system wireless settings screen and falls back to the
 * general settings screen if that launch throws. The dialog is cancelled whichever path runs.
 */
package com.nq.mdm.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	OpenWirelessSettingsListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("/");
		intent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings"));
		intent.setAction("android.intent.action.VIEW");
		try {
			this.activity.startActivity(intent);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			// The same VIEW intent is retried against the general Settings component; a second
			// failure is only printed.
			try {
				intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
				this.activity.startActivity(intent);
				return;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			// Runs after either successful return and after both failures, so the dialog always
			// closes.
			dialog.cancel();
		}

	}
}
