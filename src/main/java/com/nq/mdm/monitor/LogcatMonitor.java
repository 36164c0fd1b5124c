package com.nq.mdm.monitor;

import android.app.ActivityManager;
import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * 监听应用打开的工具类
 */
public final class LogcatMonitor {
	/**
	 * One instance per process, created lazily under the class lock.
	 */
	private static LogcatMonitor instance = null;
	private LogcatThread logcatThread = null;
	private ActivityManager activityManager = null;
	SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
	Context context = null;

	public static LogcatMonitor getInstance() {
		synchronized (LogcatMonitor.class) {
			if (instance == null) {
				instance = new LogcatMonitor();
			}
			return instance;
		}
	}

	/**
	 * Only the first Context is kept. Later calls are ignored, so settings are initialised once.
	 */
	public void init(Context context) {
		synchronized (this) {
			if (this.context == null) {
				this.context = context;
				settings.init(this.context);
			}
		}
	}

	/**
	 * Does nothing until init() has supplied a Context, or while a reader thread is already
	 * running.
	 */
	public void start() {
		synchronized (this) {
			Logger.logDebug("LogCatMonitor", "run");
			if (logcatThread == null && context != null) {
				if (activityManager == null) {
					activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
				}

				logcatThread = new LogcatThread(this);
				logcatThread.start();
			}
		}
	}

	/**
	 * Blocks until the reader thread has ended, because LogcatThread.quit() joins it.
	 */
	public void stop() {
		synchronized (this) {
			Logger.logDebug("LogCatMonitor", "stop");
			if (logcatThread != null) {
				logcatThread.quit();
				logcatThread = null;
			}
		}
	}

}
