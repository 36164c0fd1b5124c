package com.nq.mdm.service;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.util.RepeatTimer;

/**
 * 策略合规检查定时器
 */
public final class PolicyViolationTimer {
	/**
	 * Singleton that runs PolicyViolationCheck every 600000 ms (10 min) through a RepeatTimer.
	 */
	private static PolicyViolationTimer instance = null;

	Context context;

	private RepeatTimer timerUtil;

	public static PolicyViolationTimer getInstance() {
		Logger.logDebug("PolicyViolationTimer", "getInstance");
		if (instance == null) {
			instance = new PolicyViolationTimer();
		}
		return instance;
	}

	/**
	 * Must be called before restartTimer, because the check reads this context.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	public final void restartTimer() {
		Logger.logDebug("PolicyViolationTimer", "RestartTimer");
		// 首先删除之前配置的定时器
		Logger.logDebug("PolicyViolationTimer",
				"deleteTimer : mTimerUtil= " + timerUtil);
		// The running timer is cancelled first, so only one periodic check exists.
		if (timerUtil != null) {
			timerUtil.cancel();
			timerUtil = null;
		}

		timerUtil = new RepeatTimer();

		PolicyViolationCheck check = new PolicyViolationCheck(this);

		// 10分钟运行一次
		timerUtil.setTimer(600000L, check);
	}

	/**
	 * Cancels the periodic check. It also starts a separate 10 s RepeatTimer whose callback only
	 * logs and returns false.
	 */
	public final void stopTimer() {
		Logger.logDebug("PolicyViolationTimer", "stopTimer");
		if (timerUtil != null) {
			timerUtil.cancel();
			timerUtil = null;
		}
		RepeatTimer timerUtil2 = new RepeatTimer();
		timerUtil2.setTimer(10000L,
				new PolicyStopCallback(this));
	}
}
