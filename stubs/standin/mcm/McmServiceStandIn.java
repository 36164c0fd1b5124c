/*
 * Stand-in for the companion MCM app (package com.nq.mcm): the service the MDM client binds to tell
 * it the state of a managed data/app item (descriptor com.nq.mcm.aidl.IAidlServer, client side in
 * com.nq.aidl). It is not the real MCM app: a plain service answering the two transactions from
 * its own state.
 *   setStatus(procName, status) -> keeps the last status given for that name, answers true;
 *   isRunning(pkgName)          -> whether a process of that name runs, as ActivityManager lists them.
 * The start and the tests register it as the bound service, as the system would:
 *   ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(intent, component,
 *       Robolectric.buildService(McmServiceStandIn.class).create().get().onBind(null));
 */
package standin.mcm;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nq.aidl.AidlServerStub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class McmServiceStandIn extends Service {

	/** Last status set for each name. */
	public final Map<String, Integer> statuses = new HashMap<String, Integer>();

	private final AidlServerStub binder = new AidlServerStub() {
		public IBinder asBinder() {
			return this;
		}

		public boolean setStatus(String procName, int status) {
			synchronized (statuses) {
				statuses.put(procName, status);
			}
			return true;
		}

		public boolean isRunning(String pkgName) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
			if (running != null) {
				for (ActivityManager.RunningAppProcessInfo p : running) {
					if (p.processName != null && p.processName.equals(pkgName)) {
						return true;
					}
				}
			}
			return false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
