/*
 * Restarts or refreshes the push service when the device finishes booting or the user unlocks the
 * screen; any other action is only logged.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlazo.hpe.SDK;
import com.torlazo.hpe.Service;

import unnamed.Logger;

public class HpnsAutoStartReeceiver extends BroadcastReceiver {
	private static final String TAG = "HpnsAutoStartReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context == null) {
			Logger.error(TAG, "failed to auto start service beacause context is null!");
			return;
		}

		String action = intent.getAction();
		if (intent == null || action == null) {
			Logger.error(TAG, "failed to auto start service beacause intent is null!");
			return;
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			Logger.debug(TAG, "autostart receiver receives action:" + intent.getAction());
			// A non-null engine adapter is taken to mean the engine is already up, so an unlock
			// asks for a manual refresh instead of starting the service a second time.
			if (Service.engineAdapter != null) {
				SDK.manualRefresh(context);
			} else {
				SDK.startService(context);
			}
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Logger.debug(TAG, "autostart receiver receives action:" + intent.getAction());
			// Boot always starts the service, without looking at the engine adapter.
			SDK.startService(context);
		} else {
			Logger.debug(TAG, "autostart receiver receives other action:" + intent.getAction());
		}
	}
}
