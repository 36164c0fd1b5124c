/*
 * Service connection that hands the bound binder to a BinderConverter, records its result in
 * AidlBinder's shared flag, unbinds, then wakes the thread waiting in bindAidlService.
 */
package com.nq.mdm.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mdm.control.Logger;

final class AidlConnection implements ServiceConnection {

	private final BinderConverter callback; 
	private final Context context;
	AidlConnection(BinderConverter callback, Context context)
	{
		this.callback = callback;
		this.context = context;
	}
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.logDebug("AIDLUtil", "onServiceConnected");
		// Set before the notify so the woken waiter reads this result.
		AidlBinder.connected = callback.convert(service);
		context.unbindService(this);
		synchronized (AidlBinder.lock) {
			Logger.logDebug("AIDLUtil", "mLock.notify()");
			AidlBinder.lock.notify();
		}
	}

	public void onServiceDisconnected(ComponentName name) {
	}

}
