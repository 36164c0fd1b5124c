/*
 * Hands the activity to the shared handler as message 1, first attaching the application context
 * when the agent is not yet initialized.
 */
package com.e.analytics;

import android.app.Activity;
import android.os.Message;

final class ActivityResumeTask implements Runnable {

	final Activity activity;

	ActivityResumeTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (!AnalyticsAgent.initialized) {
				AnalyticsAgent.attachContext(this.activity.getApplicationContext());
			}

			Message msg = Message.obtain(HandlerHolder.getHandler(), 1,
					this.activity);
			HandlerHolder.getHandler().sendMessage(msg);
			return;
		} catch (Throwable t) {
			return;
		}
	}
}
