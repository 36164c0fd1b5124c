package com.nq.mdm.monitor;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks on its own Looper whether the device password meets policy, and prompts for a new one if
 * not.
 */
final class TopActivityThread extends Thread {
	Handler handler;
	private Looper looper;
	private boolean quitRequested;
	DevicePolicyManager devicePolicyManager = null;
	ActivityManager activityManager = null;
	boolean passwordActive;
	private Runnable checkTask = new PasswordPromptTask(this);
	final TopActivityMonitor monitor;

	TopActivityThread(TopActivityMonitor monitor) {
		this.monitor = monitor;
	}

	public void quit() {
		boolean looperReady;
		synchronized (this) {
			quitRequested = true;
			looperReady = looper != null;
		}
		if (looperReady) {
			handler.removeCallbacks(checkTask);
			looper.quit();
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// Starts as true, so if no DevicePolicyManager is available the task returns and never
		// prompts.
		passwordActive = true;
		if (devicePolicyManager == null) {
			devicePolicyManager = (DevicePolicyManager) monitor.context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}
		if (activityManager == null) {
			activityManager = (ActivityManager) monitor.context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		Looper.prepare();
		synchronized (this) {
			if (quitRequested) {
				return;
			}
			looper = Looper.myLooper();
			handler = new Handler();
			// The first check runs 500 ms after the loop starts.
			handler.postDelayed(checkTask, 500);
		}
		Looper.loop();
	}
}
