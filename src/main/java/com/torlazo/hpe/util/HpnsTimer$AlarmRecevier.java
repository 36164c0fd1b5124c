/*
 * Handles the broadcast sent when a timer alarm expires. It checks the action, parses the timer id
 * from the text after "HPNS." and, if that timer's slot in HpnsTimer.timerStates is still marked
 * done, clears the flag, takes a wake lock named after the timer and passes the id to the engine.
 */
package com.torlazo.hpe.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torlazo.hpe.Service;

import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.WakeLockHolder;

public final class HpnsTimer$AlarmRecevier extends BroadcastReceiver {

	HpnsTimer$AlarmRecevier() {
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		if (context == null || intent == null) {
			Logger.error("HpnsTimer", "onReceive | context/intent is/are null!");
			return;
		}

		String catetory = intent.getAction();
		if(TextUtils.isEmpty(catetory))
		{
			Logger.error("HpnsTimer", "onReceive | category is empty!");
			return;
		}
		else if(false == catetory.contains("HPNS."))
		{
			Logger.warn("HpnsTimer", "onReceive | category does not contain: HPNS.");
			return;
		}
		
		Logger.info("HpnsTimer", "timer expired, catetory: " + catetory);
		
		// For the action "HPNS.3" the replace leaves "3", so timerId is 3 and the wake lock is
		// named HB-RESP.
		int timerId = CommonUtils.stringToInt(catetory.replace("HPNS.", ""));
		if(timerId<0||timerId>=12)
		{
			Logger.error("HpnsTimer", "onReceive | error timerId: "
					+ timerId);
			return;
		}

		//	process the timer event after the timer has expired.
		if(HpnsTimer.timerStates[timerId].done)	//	timer is not canceled.
		{
			// Clearing the flag before the engine is told lets createTimer arm this id again while
			// the event is being handled. A cancelled timer has its flag already cleared, so a
			// late broadcast is ignored.
			HpnsTimer.timerStates[timerId].done = false;
			WakeLockHolder.acquireWakeLock(Service.getAppContext(), HpnsTimer.timerNames[timerId]);
			Service.engineAdapter.nmsSendTimerMsgToEngine(timerId);
		}
	}

}
