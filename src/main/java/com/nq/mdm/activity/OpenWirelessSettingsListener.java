package com.nq.mdm.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens wireless settings and falls back to the main settings screen if that activity cannot be
 * started.
 */
final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	OpenWirelessSettingsListener(RegisterActivity paramRegisterActivity) {
		this.activity = paramRegisterActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The action is replaced by VIEW below, so only the explicit component picks the target.
		Intent localIntent = new Intent("/");
		localIntent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings"));
		localIntent.setAction("android.intent.action.VIEW");
		try {
			this.activity.startActivity(localIntent);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			try {
				localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
				this.activity.startActivity(localIntent);
				return;
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
		} finally {
			paramDialogInterface.cancel();
		}

	}
}
