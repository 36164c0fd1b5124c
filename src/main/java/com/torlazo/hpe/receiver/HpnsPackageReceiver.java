/*
 * Handles two broadcasts that decide which installed package runs the shared push service. A
 * master-changed broadcast makes this app reconnect when it is itself the master. For another
 * master of version 5 or higher, it records that master and disables and stops the local Service.
 * When a package is removed and it matches the stored master, the local service is re-enabled,
 * started and told to reconnect. The name saved by storeMasterPackageName is what the removal
 * branch later compares against.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlazo.hpe.SDK;
import com.torlazo.hpe.Service;

import unnamed.CommonUtils;
import unnamed.Logger;

public class HpnsPackageReceiver extends BroadcastReceiver {
	private static final String TAG = "HpnsPackageReceiver";

	/**
	 * Starts the reconnect action through a service resolved by CommonUtils.toResolvedService,
	 * passing this package's name and a delayTime extra of 10.
	 */
	private static void sendReconnectIntent(Context context) {
		if (context == null) {
			Logger.error(TAG, "reConnectIntent | context is null!");
			return;
		}
		Intent intent = new Intent("com.nq.hpns.android.intent.RECONNECT");
		intent.putExtra("packageName",
				context.getPackageName());
		int delay = 10;
		intent.putExtra("delayTime", delay);
		context.startService(CommonUtils.toResolvedService(context, intent));
		Logger.error(TAG, context,
				"reConnectIntent | startService, action=com.nq.hpns.android.intent.RECONNECT");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			Logger.error(TAG, "onReceive | context is null!");
			return;
		}

		if ((intent == null) || (intent.getAction() == null)) {
			Logger.error(TAG, "onReceive | intent/action is null!");
			return;
		}

		final String action = intent.getAction();
		Logger.error(TAG, context, "onReceive | action: " + action);

		if ("com.hpns.android.intent.MASTERCHANGED".equals(action)) {
			final String isOldPackage = intent
					.getStringExtra("type");
			// Broadcasts tagged with type "old" are ignored entirely.
			if ("old".equals(isOldPackage)) {
				return;
			}

			do {
				if ((context == null) || (intent == null)) {
					Logger.error(TAG, context,
							"doChangedMasterService | param is error!");
					break;
				}

				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					Logger.error(TAG, context,
							"doChangedMasterService | bundle is null!");
					break;
				}

				String masterPackageName = bundle
						.getString("master");
				if (TextUtils.isEmpty(masterPackageName)) {
					Logger.error(TAG, context,
							"doChangedMasterService | masterPackageName is empty");
					break;
				}

				String currentPackageName = context.getPackageName();
				if (TextUtils.isEmpty(currentPackageName)) {
					Logger.error(TAG, context,
							"doChangedMasterService | currentPackageName is empty");
					break;
				}

				int masterPackageVersion = bundle
						.getInt("version");
				// A missing "version" extra reads as 0 from getInt, so it fails this check.
				if (masterPackageVersion <= 0) {
					Logger.error(TAG, context,
							"doChangedMasterService | masterPackageVersion <= 0");
					break;
				}

				// When this package is the new master, it only reconnects and keeps its own
				// service enabled.
				if (currentPackageName.equals(masterPackageName)) {
					Logger.error(TAG, context,
							"doChangedMasterService | reConnectIntent");
					sendReconnectIntent(context);
					break;
				}

				// The threshold of 5 is compared as the current version: a master at version 4 is
				// ignored and this app keeps running, while version 5 or higher takes over.
				if (masterPackageVersion >= 5) {
					Logger.error(
							TAG,
							context,
							"master package changed to " + masterPackageName
									+ ":" + masterPackageVersion);
					// The name is stored before the service is disabled, so the removal branch can
					// later notice when this master is uninstalled.
					CommonUtils.storeMasterPackageName(context,
							masterPackageName);

					Service.disableService(context);
					context.stopService(new Intent(context, Service.class));
				} else {
					Logger.error(TAG, context, "master package  "
							+ masterPackageName + ":" + masterPackageVersion
							+ " is older than current:5"
							+ ", ignore master-changed command");
				}
			} while (false);

		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// For a package-removed broadcast the data URI is "package:<name>", so the
			// scheme-specific part is the removed package's name.
			if (intent.getData() == null
					|| intent.getData().getSchemeSpecificPart() == null) {
				return;
			}

			String currentPackageName = context.getPackageName();
			String masterPackageName = CommonUtils
					.restoreMasterPackageName(context);

			String otherPackageName = intent.getData()
					.getSchemeSpecificPart();

			boolean result = otherPackageName.equals(currentPackageName);
			if (result) {
				Logger.error(TAG, context, "currentPackageName is removed.");
			} else {

				// A null stored master name never matches, because equals(null) is false, so that
				// removal is logged as some other package.
				result = otherPackageName.equals(masterPackageName);
				if (result) {

					Logger.error(TAG, context, "masterPackageName is removed.");

					// The service is enabled first so that the start and reconnect that follow
					// reach a service the master-changed branch may have disabled.
					Service.enableService(context);
					SDK.startService(context);
					sendReconnectIntent(context);
				} else {
					Logger.error(TAG, context, "otherPackageName is removed.");
				}
			}
		} else {
			Logger.error(TAG, "onReceive | action is UNKNOWN!");
		}
	}

}
