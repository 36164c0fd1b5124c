package com.nq.mdm.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * AidlServer is a background service which provides some configure
 * information such as mem,server address and user id .
 * 
 * 
 */
public class AidlServer extends Service {

	private AidlServerStub binder = null;
	/**
	 * construction function
	 */
	public AidlServer() {
		// The stub is built once per service instance, so every bind gets the same binder.
		binder = new AidlServerImpl(this);
	}

	/**
	 * Every client that binds receives the same binder, whatever the intent holds.
	 */
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
