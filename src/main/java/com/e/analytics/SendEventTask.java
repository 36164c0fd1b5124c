/*
 * Turns a custom event id and label into an EventData and sends it to the shared handler as
 * message 3, but only once a session id exists.
 */
package com.e.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class SendEventTask implements Runnable {

	final Context context;

	final String eventId;

	final String label;

	SendEventTask(Context context, String eventId, String label) {
		this.context = context;
		this.eventId = eventId;
		this.label = label;
	}

	@Override
	public final void run() {
		try {
			if (!AnalyticsAgent.initialized) {
				AnalyticsAgent.attachContext(this.context);
			}

			// Without a session the event is dropped, not queued.
			if (TextUtils.isEmpty(AnalyticsAgent.sessionId)) {
				return;
			}

			EventData evt = new EventData();
			evt.activityName = eventId;
			// The id and label travel in the activityName and previousActivity fields; an empty or
			// null label becomes TCLabel.
			if (TextUtils.isEmpty(label)) {
				evt.previousActivity = "TCLabel";
			} else {
				evt.previousActivity = label;
			}

			Handler h = HandlerHolder.getHandler();
			Message msg = Message.obtain(h, 3, evt);
			h.sendMessage(msg);

			return;
		} catch (Throwable t) {
			return;
		}
	}

}
