/*
 * Runs up to twelve one-shot timers, numbered 0 to 11, on the alarm service's elapsed-realtime
 * wakeup clock. setTimer arms a timer by registering the shared receiver for the action
 * "HPNS.<id>", once per id, and scheduling a broadcast of that action; killTimer cancels it. The
 * done flag in each timerStates slot links both sides: createTimer refuses an id whose flag is
 * set, removeTimer refuses one whose flag is clear, and the receiver clears it when the alarm
 * fires.
 */
package com.torlazo.hpe.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.torlazo.hpe.Service;

import unnamed.Logger;
import unnamed.PendingIntentInfo;

public final class HpnsTimer {
	// done is true while a timer event is set and has not been handled yet.
	static PendingIntentInfo[] timerStates;
	private static AlarmManager alarmManager;
	public static HpnsTimer$AlarmRecevier alarmReceiver = new HpnsTimer$AlarmRecevier();
	/**
	 * One flag per timer id, so each action is registered with the receiver at most once until
	 * receiverUnregistered clears them all.
	 */
	private static final boolean[] receiverRegistered = new boolean[12];

	/** Called once the service has unregistered alarmReceiver, so the next timers register it again. */
	public static synchronized void receiverUnregistered() {
		java.util.Arrays.fill(receiverRegistered, false);
	}
	
	static final String[] timerNames = {
		"HEART_BEAT",
		"CONNECTION",
		"TRANSACTION",
		"HB-RESP",
		"CFG_SET",
		"FETCH",
		"VCARD",
		"NMS_TIMERID_REG_SMS",
		"TCP_1",
		"TCP_2",
		"TCP_3",
		"ENGINE_MAX",
		"ALL_MAX"
	};
	
	/**
	 * Returns 0 when cancelled, -1 if the timer is not armed, and -2 for an id outside 0 to 11.
	 */
	public static int killTimer(int timerId) {
		if (timerId >= 12 || timerId < 0) {
			Logger.error("HpnsTimer", "hpnsKillTimer | timerId error, id is :"
					+ timerId);
			return -2;
		}
		return removeTimer(timerId);
	}


	/**
	 * Returns 0 once the alarm is set, -1 if the id is still armed, and -2 for bad seconds, a bad
	 * id or a missing context.
	 */
	public static int setTimer(int timerId, int seconds) {
		if (seconds <= 0)
		{
			Logger.error("HpnsTimer", "hpnsSetTimer | seconds <= 0!");
			return -2;
		}
		return createTimer(timerId, seconds);
	}
	
	private static synchronized int createTimer(int timerId, int seconds) {
		if (timerId >= 12 || timerId < 0)
		{
			Logger.error("HpnsTimer", "HpnsCreateTimer | timerId out of range, id is "
					+ timerId);
			return -2;
		}
		if (seconds <= 0)
		{
			Logger.error("HpnsTimer", "hpnsCreateTimer | seconds <= 0!");
			return -2;
		}
		// Refuses an id that is still armed or whose event is unhandled, so a second setTimer does
		// not replace the pending alarm.
		if(true== getTimerState(timerId).done)
		{
			Logger.warn("HpnsTimer", "HpnsCreateTimer | timer event is processing, id is "
					+ timerId);
			return -1;
		}
		
		Context serviceContext = Service.getAppContext();
		if (serviceContext == null)
		{
			Logger.error("HpnsTimer", "HpnsCreateTimer | serviceContext is null!");
			return -2;
		}

		getTimerState(timerId).done = true;
		
		String catetory = "HPNS." + String.valueOf(timerId);
		if (!receiverRegistered[timerId]) {
			// only senders that hold the package's signature permission, as its own alarms do, reach the timer
			serviceContext.registerReceiver(alarmReceiver, new IntentFilter(
					catetory), serviceContext.getPackageName() + ".permission.MESSAGE", null);
			receiverRegistered[timerId] = true;
		}

		getTimerState(timerId).intent = new Intent(catetory);
		// Every id uses request code 0, but the intents differ by action, so each id gets its own
		// PendingIntent.
		getTimerState(timerId).pendingIntent = PendingIntent.getBroadcast(
				serviceContext, 0 , getTimerState(timerId).intent, 0);

		// The product is computed in int, so 30 seconds gives 30000 ms after the time since boot;
		// above 2147483 seconds it wraps before being added.
		long triggerAtTime = SystemClock.elapsedRealtime() + seconds * 1000;
		alarmManager = (AlarmManager) serviceContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
				getTimerState(timerId).pendingIntent);
		
		return 0;
	}
	
	/**
	 * On first use this builds all twelve slots, each with done false. Callers check the id range
	 * first, since an index of 12 or more would throw.
	 */
	private static PendingIntentInfo getTimerState(int timerId)
	{
		if(null == timerStates || 0 == timerStates.length)
		{
			timerStates = new PendingIntentInfo[12];
			for(int i = 0; i < 12; i++)
			{
				timerStates[i] =  new PendingIntentInfo();
				timerStates[i].done = false;
			}
		}
		
		return timerStates[timerId];
	}

	private static synchronized int removeTimer(int timerId) {
		if (timerId >= 12 || timerId < 0)
		{
			Logger.error("HpnsTimer", "HpnsRemoveTimer | timerId out of range, id is "
					+ timerId);
			return -2;
		}

		if (false==getTimerState(timerId).done)
		{
			Logger.warn("HpnsTimer", "HpnsRemoveTimer | timer event is removed, id is "
					+ timerId);
			return -1;
		}
		
		// Cancels the alarm stored in the slot, then clears the flag so the id can be armed again.
		alarmManager.cancel(getTimerState(timerId).pendingIntent);

		getTimerState(timerId).done = false;
		return 0;
	}

}
