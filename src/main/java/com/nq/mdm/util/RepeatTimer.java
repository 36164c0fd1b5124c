/*
 * Self-rescheduling Runnable that posts itself on a Handler and runs the TimerCondition on each
 * tick, reposting only while check() returns true. setTimer must come first, since it creates the
 * Handler on the calling thread, which needs a Looper. Cancel removes pending posts and drops the
 * condition, so a run already queued does nothing.
 */
package com.nq.mdm.util;

import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.control.Logger;

public final class RepeatTimer implements Runnable {
	private int eventId;
	private long intervalMillis;
	private String scheduleTime;
	private TimerCondition condition;
	private Handler handler;

	public final void cancel() {
		if (this.handler != null) {
			this.handler.removeCallbacks(this);
			this.handler = null;
		}
		this.condition = null;
	}

	private long getDelayedMillis() {
		long later = 0L;
		// Without a schedule time, as setTimer leaves it, the delay is just the interval.
		if (TextUtils.isEmpty(this.scheduleTime)) {
			return this.intervalMillis;
		} else {
			later = DateUtil.millisSince(this.scheduleTime);
			// A non-positive value means the begin time is still ahead
			if (later <= 0L) {
				later = 0L - later;
			} else {
				// Aligns to the next interval boundary: a 60000 interval with 150000 elapsed gives
				// 60000 - 30000 = 30000.
				later = this.intervalMillis - later % this.intervalMillis;
			}
		}
		Logger.logDebug("TimerUtil", "getDelayedMillis : eventID="
				+ this.eventId + ", later=" + later);
		return later;
	}

	public final boolean setTimer(long intervalFre, TimerCondition condition) {
		String begTime = null;
		Logger.logDebug("TimerUtil", "setTimer: eventID=1" + ",beginTime="
				+ begTime + ",intevalFre=" + intervalFre);
		if (this.handler == null) {
			this.handler = new Handler();
		} else {
			this.handler.removeCallbacks(this);
		}
		this.scheduleTime = begTime;
		this.intervalMillis = intervalFre;
		this.condition = condition;
		this.eventId = 1;
		this.handler.postDelayed(this, getDelayedMillis());
		return true;
	}

	@Override
	public final void run() {
		if (this.condition != null) {
			TimerCondition condition = this.condition;
			int eventId = this.eventId;
			if (condition.check())
				this.handler.postDelayed(this, getDelayedMillis());
		}
	}
}
