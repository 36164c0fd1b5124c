package com.e.analytics;

import android.app.Activity;
import android.os.Message;

final class ActivityPauseTask implements Runnable {

	final Activity activity;

	ActivityPauseTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (!AnalyticsAgent.initialized) {
				AnalyticsAgent.attachContext(this.activity.getApplicationContext());
			}

			// What 2 ends the activity record that the resume opened.
			Message msg = Message.obtain(HandlerHolder.getHandler(), 2,
					this.activity);
			HandlerHolder.getHandler().sendMessage(msg);
			return;
		} catch (Throwable t) {
			return;
		}
	}
}
