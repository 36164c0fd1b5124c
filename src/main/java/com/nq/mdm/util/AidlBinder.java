package com.nq.mdm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nq.mdm.control.Logger;

public final class AidlBinder {
	static Object lock = new Object();
	static boolean connected = false;

	/**
	 * Binds the service and blocks the caller up to ten seconds; returns whether the binder was
	 * converted successfully.
	 */
	public static final boolean bindAidlService(Context context,
			String action, BinderConverter callback) {
		// Class lock serializes binds so the shared connected flag belongs to one call.
		synchronized (AidlBinder.class) {
			connected = false;
			Intent intent = new Intent(action);
			// bound by the component the action resolves to: implicit service intents are refused
			ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
			if (service == null || service.serviceInfo == null) {
				return false;
			}
			intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
			boolean bound = context.bindService(intent, new AidlConnection(callback,context),
					Context.BIND_AUTO_CREATE);
			Logger.logDebug("AIDLUtil", "binded:" + bound);
			if (bound) {
				// Wait up to 10 seconds for the connection callback to set the result
				synchronized (lock) {
					try {
						Logger.logDebug("AIDLUtil", "mLock.wait(10000)");
						// The timeout and a missed notify both return the current connected value.
						lock.wait(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return connected;
			}
		}
		return false;
	}

}
