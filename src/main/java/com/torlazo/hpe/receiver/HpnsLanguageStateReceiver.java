package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlazo.hpe.jni.HpnsPlatformAdapter;

import unnamed.Logger;

public class HpnsLanguageStateReceiver extends BroadcastReceiver {
	private static final String TAG = "HpnsLanguageStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			Logger.error(TAG, "onReceive | intent/action is null!");
			return;
		}

		// the engine reads the language through HpnsPlatformAdapter.adpterGetMobileLanguage
		Logger.info(TAG, "onReceive | action: " + intent.getAction() + ", language: "
				+ HpnsPlatformAdapter.adpterGetMobileLanguage());
	}
}
