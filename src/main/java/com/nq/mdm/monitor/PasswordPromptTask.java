package com.nq.mdm.monitor;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import java.util.List;

final class PasswordPromptTask implements Runnable {
	final TopActivityThread thread;

	PasswordPromptTask(TopActivityThread a) {
		thread = a;
	}

	@Override
	public void run() {
		try {
			if (thread.devicePolicyManager != null) {
				thread.passwordActive = thread.devicePolicyManager.isActivePasswordSufficient();
			}
			// Once the password is sufficient, the task returns without reposting. Checks stop
			// until the monitor is restarted.
			if (thread.passwordActive) {
				return;
			}
			List<ActivityManager.RunningTaskInfo> list = thread.activityManager
					.getRunningTasks(1);
			ActivityManager.RunningTaskInfo info = list.get(0);
			String current = info.topActivity.getClassName();
			// While a lock-setup screen is on top, it only rechecks every second, so the prompt is
			// not launched again.
			if (current == null || current.contains("com.android.settings.ChooseLock")) {
				thread.handler.postDelayed(this, 1000);
				return;
			}
			Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// NEW_TASK is required because the Context here need not be an Activity.
			thread.monitor.context.startActivity(intent);
			thread.handler.postDelayed(this, 100);
		} catch (Exception e) {
			e.printStackTrace();
			thread.handler.postDelayed(this, 1000);
		}
	}
}
