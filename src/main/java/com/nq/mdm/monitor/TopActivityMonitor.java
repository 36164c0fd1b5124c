package com.nq.mdm.monitor;

import android.content.Context;

import com.nq.mdm.control.Logger;

/**
 * 监听密码设置页面工具类
 */
public final class TopActivityMonitor {

	private static TopActivityMonitor instance = null;
	private TopActivityThread activityThread = null;
	Context context = null;

	public static TopActivityMonitor getInstance() {
		synchronized (TopActivityMonitor.class) {
			if (instance == null) {
				instance = new TopActivityMonitor();
			}
			return instance;
		}
	}

	public void init(Context context) {
		synchronized (this) {
			if (this.context == null) {
				this.context = context;
			}
		}
	}

	/**
	 * Calling start() again restarts the thread: the old one is stopped and joined first.
	 */
	public void start() {
		synchronized (this) {
			Logger.logDebug("TopActivityMonitor", "run");
			if (context != null) {

				if (activityThread != null) {
					stop();
				}
				activityThread = new TopActivityThread(this);
				activityThread.start();
			}
		}
	}

	/**
	 * Blocks until the worker thread has ended.
	 */
	public void stop() {
		synchronized (this) {
			Logger.logDebug("TopActivityMonitor", "stop");
			if (activityThread != null) {
				activityThread.quit();
				activityThread = null;
			}
		}
	}

}
