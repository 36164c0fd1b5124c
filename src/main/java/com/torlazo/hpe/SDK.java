/*
 * Static entry points that pass push-service work on through Android intents, each sent via
 * CommonUtils.toResolvedService and startService. startService asks Service.hasRunningService for
 * a state and, depending on it, sends a CHECK intent. onRegister and onUnregister stop at the
 * first missing piece of identity (context, package name, positive app id, account id); otherwise
 * they send REGISTER or UNREGISTER carrying that identity and a PendingIntent. manualRefresh packs
 * network flags into one int for the static Service.engineAdapter. Failures are only logged, and
 * nothing is returned.
 */
package com.torlazo.hpe;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.CommonUtils;
import unnamed.Logger;

public class SDK {
	public static final int mCurrentVersion = 5;
	public static final String TAG = "HpnsSDK";
	public static final int HPNS_CODE_SERVICE_NOT_AVAILABLE = 100;
	public static final int HPNS_CODE_TOO_MANY_REGISTRATIONS = 101;
	public static final int HPNS_CODE_INVALID_DATA_CONNECTION = 102;
	public static final int HPNS_CODE_LAST_MSG_ON_PROCESSING = 103;
	public static final int HPNS_CODE_SYSTEM_ERROR = 104;
	public static final int HPNS_CODE_PUSH_NOTIFICATION_SUSPEND = 105;
	public static final int HPNS_CODE_INVALID_APPID = 151;
	public static final int HPNS_CODE_INVALID_SENDER = 152;
	
	public static void startService(Context contxt) {
		if (contxt == null) 
		{
			Logger.error(TAG, "startService | context is null!");
			return;
		}
		int state = Service.hasRunningService(contxt);
		Logger.info(TAG, "startService | HpnsService info: " + state);
		// State 1 sends nothing, 0 sends only the CHECK intent, and 2 also sends the
		// master-changed intent; any other value is logged as a failure.
		switch (state) {
		case 1:
			break;
		case 0:
			checkMasterIntent(contxt);
			break;
		case 2:
			checkMasterIntent(contxt);
			CommonUtils.sendMasterChangedIntent(contxt);
			break;
		default:
			Logger.error(TAG, "startService | HpnsService check failure!");
		}
	}

	public static void onRegister(Context contxt) {
		if (contxt == null) {
			Logger.error(TAG, "onRegister | context is null!");
			return;
		}
		String pkgname = contxt.getPackageName();
		if (TextUtils.isEmpty(pkgname))
		{
			Logger.error(TAG, "onRegister | pkgName is empty!");
			return;
		}
		int appid = CommonUtils.getAppId(contxt);
		// A zero or negative app id stops registration, as does an empty account id; each check
		// returns before any intent is built.
		if (appid <= 0) 
		{
			Logger.error(TAG, "onRegister | appId <= 0!");
			return;
		}
		String accountID = CommonUtils.getAccountId(contxt);
		if (TextUtils.isEmpty(accountID))
		{
			Logger.error(TAG, "onRegister | accountId is empty!");
			return;
		}
		Intent intent = new Intent("com.nq.hpns.android.intent.REGISTER");
		// Registration supplies a service PendingIntent aimed at this package's Service.
		// FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
		intent.putExtra("app", PendingIntent.getService(contxt, 0, new Intent(contxt, Service.class),
				PendingIntent.FLAG_IMMUTABLE));
		
		intent.putExtra("packageName", pkgname);
		intent.putExtra("appId", appid);
		intent.putExtra("accountId", accountID);

		contxt.startService(CommonUtils.toResolvedService(contxt, intent));
		Logger.info(TAG, "onRegister | " + contxt.getPackageName() + " package startService, action=com.nq.hpns.android.intent.REGISTER");
	}

	public static void onUnregister(Context contxt) {
		if (contxt == null) 
		{
			Logger.error(TAG, "onUnregister | context is null!");
			return;
		}
		String pkgname = contxt.getPackageName();
		if (TextUtils.isEmpty(pkgname)) 
		{
			Logger.error(TAG, "onUnregister | pkgName is empty!");
			return;
		}
		int appid = CommonUtils.getAppId(contxt);
		if (appid <= 0)
		{
			Logger.error(TAG, "onUnregister | appId <= 0!");
			return;
		}
		String accountID = CommonUtils.getAccountId(contxt);
		if (TextUtils.isEmpty(accountID)) 
		{
			Logger.error(TAG, "onUnregister | accountId is empty!");
			return;
		}
		Intent intent = new Intent("com.nq.hpns.android.intent.UNREGISTER");
		// Unlike onRegister, the PendingIntent here is a broadcast with an empty action, limited
		// to this package.
		intent.putExtra("app", PendingIntent.getBroadcast(contxt, 0, new Intent("").setPackage(pkgname),
				PendingIntent.FLAG_IMMUTABLE));
		
		intent.putExtra("packageName", pkgname);
		intent.putExtra("appId", appid);
		intent.putExtra("accountId", accountID);

		contxt.startService(CommonUtils.toResolvedService(contxt, intent));
		Logger.info(TAG, "onUnregister | " + contxt.getPackageName()
				+ " package startService, action=com.nq.hpns.android.intent.UNREGISTER");
	}

	public static void manualRefresh(Context contxt) {
		if (contxt == null)
		{
			Logger.error(TAG, "manuleRefresh | context is null!");
			return;
		}
		boolean isMobileNetAvailable = CommonUtils.isNetworkActive(contxt);
		boolean isWiFiNetAvailable = CommonUtils.isWifiConnected(contxt);
		// High half: 1 = network active, 2 = not; low half: 1 = Wi-Fi connected, 2 = not.
		int netState;
		if (isMobileNetAvailable) {
			if (isWiFiNetAvailable) {
				// When both are available the value is (1 << 16) + 1 = 65537; a network without
				// Wi-Fi gives 65538, Wi-Fi alone 131073, and neither 131074.
				netState = 65537;
			} else {
				netState = 65538;
			}
		} else if (isWiFiNetAvailable) {
			netState = 131073;
		} else {
			netState = 131074;
		}
		Logger.info(TAG, "manuleRefresh | flag==" + netState);
		// engineAdapter is a static field on Service; while it is null, the state is only logged
		// and nothing is passed on.
		if (Service.engineAdapter != null) {
			Service.engineAdapter.nmsProcessNetworkStatechanged(netState);
			Logger.info(TAG, "manuleRefresh | suceesful");
		} else {
			Logger.error(TAG, "manuleRefresh | Service.mEngineAdapter == null ");
		}
	}

	private static void checkMasterIntent(Context contxt) {
		if (contxt == null) {
			Logger.error(TAG, "checkMasterIntent | context is null!");
			return;
		}
		Intent intent = new Intent("com.nq.hpns.android.intent.CHECK");
		intent.putExtra("packageName", contxt.getPackageName());
		// The literal 5 equals mCurrentVersion but does not read it, so changing that constant
		// alone leaves the sent version unchanged.
		intent.putExtra("version", 5);
		contxt.startService(CommonUtils.toResolvedService(contxt, intent));
		Logger.logWithContext(TAG, contxt,
				"checkMasterIntent | startService, action=com.nq.hpns.android.intent.CHECK");
	}
}
