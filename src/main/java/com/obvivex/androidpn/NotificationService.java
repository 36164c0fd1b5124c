package com.obvivex.androidpn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the push connection: it gives the XmppManager its context and preferences and hands out
 * an XmppService binder to connect, check and disconnect.
 */
public final class NotificationService extends Service {
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	public static String appLabel;
	public static String serverHost;
	public static int serverPort;
	/** Base of the send requests of XmppUtil; the query is appended to it. */
	public static String serverUrl;
	String tag = "NotificationService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(tag, "onCreate");
		XmppManager xmppManager = XmppManager.getInstance();
		xmppManager.context = getApplicationContext();
		xmppManager.sharedPrefs = getSharedPreferences(SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new XmppService(this);
	}

	/**
	 * The send requests go to the push server the app has set (serverHost:serverPort), then
	 * the XmppManager connects with the account set before.
	 */
	void connect() {
		serverUrl = "http://" + XmppManager.hostOf(serverHost) + ":" + serverPort + "/?";
		XmppManager.getInstance().connect();
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
		XmppManager.getInstance().disconnect();
		super.onDestroy();
	}
}
