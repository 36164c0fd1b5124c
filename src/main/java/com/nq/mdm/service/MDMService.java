package com.nq.mdm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.obvivex.androidpn.XmppUtil;
import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.activity.location.CrashReporter;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.monitor.LogcatMonitor;
import com.nq.mdm.monitor.TopActivityMonitor;
import com.nq.mdm.receiver.HpnsReceiver;
import com.nq.mdm.receiver.PackageReceiver;
import com.nq.mdm.receiver.ScreenReceiver;

/**
 * Started-only background service that wires up package, screen, log and timer monitoring. The
 * receivers are kept in static fields so onDestroy can unregister what onCreate registered.
 */
public class MDMService extends Service {
	Context context;

	Handler handler = new MDMServiceHandler(this);

	private static PackageReceiver packageReceiver = null;
	private static ScreenReceiver screenReceiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.logDebug("MDMService", "onCreate");
		// onStart and PushConnectTask read this field. onCreate always runs before onStart, so it
		// is set by then.
		context = getApplicationContext();
		super.onCreate();
		CrashReporter.getInstance().init(this);

		// 启动应用监控
		Logger.logDebug("MDMService", "startPackageReceiver");
		packageReceiver = new PackageReceiver();
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a package: data URI, so the filter only matches them with the
		// "package" scheme added below.
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_INSTALL");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		// 启动屏幕监控
		Logger.logDebug("MDMService", "startScreenReceiver");
		screenReceiver = new ScreenReceiver();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);

		// 启动日志监控
		LogcatMonitor.getInstance().init(this.getApplicationContext());
		LogcatMonitor.getInstance().start();

		// 开启各种定时器服务
		Logger.logDebug("MDMService", "startupAllTimer");
		AlarmTimerManager timer = AlarmTimerManager.getInstance();
		// Each key must be one that AlarmTimerManager.startTimer recognises. An unknown key
		// schedules nothing.
		timer.startTimer(this.getApplicationContext(), "onnet");
		timer.startTimer(this.getApplicationContext(), "setpwd");
		timer.startTimer(this.getApplicationContext(), "manage_log");

		// 启动策略合规的定时器
		Logger.logDebug("MDMService", "启动策略合规定时器");
		// The context must be set before restartTimer, because PolicyViolationCheck reads
		// timer.context on every run.
		PolicyViolationTimer.getInstance().setContext(
				this.getApplicationContext());
		PolicyViolationTimer.getInstance().restartTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止包监控
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		// 终止日志监控线程
		LogcatMonitor.getInstance().stop();
		// 终止应用监控线程
		TopActivityMonitor.getInstance().stop();
		// 停止屏幕监控
		if (screenReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered. The exception is caught
			// so the remaining teardown still runs.
			try {
				unregisterReceiver(screenReceiver);
				screenReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 清除所有定时器
		AlarmTimerManager.getInstance();
		// This also nulls the alarm manager and the intent array. The next getInstance allocates a
		// fresh array.
		AlarmTimerManager.cancelAllTimers();

		// 关闭Push连接
		MdmUtils.stopPush(context);

		// 清除策略合规的定时器
		Logger.logDebug("MDMService", "停止策略合规定时器");
		PolicyViolationTimer.getInstance().stopTimer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.logDebug("MDMService", "onStart");
		super.onStart(intent, startId);

		// 启动自动连接机制
		int pushTypeId = AppSettings.getInstance(context).getPushType();
		// Push type 0 runs both branches below, 1 runs only the XMPP branch and 2 runs only the
		// HpnsReceiver branch.
		Logger.logDebug("MDMService", "pushTypeId:" + pushTypeId);
		if (pushTypeId == 1 || pushTypeId == 0) {
			boolean isPushConnect = XmppUtil.getInstance(context)
					.isConnected();
			Logger.logDebug("MDMService", "isPushConnect=" + isPushConnect
					+ ", checkInitDeviceComplete=" + checkInitDeviceComplete());
			// Connect only once device registration is complete and no connection is up yet.
			if (checkInitDeviceComplete() && !isPushConnect) {
				XmppUtil.getInstance(MDMService.this).startNotificationService();
				try {
					Handler handler = new Handler();
					PushConnectTask pushConnectTask = new PushConnectTask(
							MDMService.this);
					// The handler binds to the thread calling onStart, so the connect task runs
					// there 10000 ms (10 s) later.
					handler.postDelayed(pushConnectTask, 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (pushTypeId == 2 || pushTypeId == 0) {
			Logger.logDebug("MDMService", "启动和信push服务");
			HpnsReceiver.register(context);
		}
	}

	/**
	 * Returns false when settings cannot be obtained.
	 */
	private boolean checkInitDeviceComplete() {
		AppSettings settings = AppSettings.getInstance(getApplicationContext());
		if (settings != null) {
			return settings.isRegisterDeviceComplete();
		} else {
			return false;
		}
	}
}
