package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;
import unnamed.RegInfoLogger;

public class HpnsMediaStateReceiver extends BroadcastReceiver {
	private static final String TAG = "HpnsMediaStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			Logger.error(TAG, "onReceive | intent/action is null!");
			return;
		}

		String action = intent.getAction();
		Logger.info(TAG, "onReceive | action: " + action);

		// the registration log lives on the SD card when one is mounted
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			RegInfoLogger.rotateLogFile();
		} else if (Intent.ACTION_MEDIA_EJECT.equals(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			RegInfoLogger.clearLogFile();
		}
	}
}
