/*
 * Runs a background push-notification service. onCreate installs logging and an optional crash
 * handler, starts a handler thread with a ServiceHandler, enables this component, initialises the
 * native engine adapter and registers four broadcast receivers; onDestroy undoes these steps.
 * Start intents are queued to the handler and handled in onHandleIntent by action (master CHECK,
 * REGISTER, UNREGISTER, RECONNECT). The static senders post engine results back to the same
 * handler, and onHandleInternalMsg rebroadcasts them to the client package under its
 * "<package>.permission.MESSAGE" permission. The static fields appContext, serviceHandler and
 * engineAdapter are shared, so the static helpers depend on onCreate having run.
 */
package com.torlazo.hpe;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torlazo.hpe.jni.HpnsEngineAdapter;
import com.torlazo.hpe.receiver.HpnsLanguageStateReceiver;
import com.torlazo.hpe.receiver.HpnsMediaStateReceiver;
import com.torlazo.hpe.receiver.HpnsNetworkStateReceiver;
import com.torlazo.hpe.receiver.HpnsPostRspReceiver;
import com.torlazo.hpe.struct.SHpnsRegInfo;
import com.torlazo.hpe.util.HpnsTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ServiceTask;
import unnamed.CrashHandler;
import unnamed.ServiceHandler;
import unnamed.CommonUtils;
import unnamed.HttpPostThread;
import unnamed.Logger;
import unnamed.RegInfoLogger;

public class Service extends android.app.Service {
	private static final String TAG = "HpnsService";
	/**
	 * Used as msg.what for queued start intents; the static senders below use what = 1 and put the
	 * internal message type in arg1.
	 */
	private static final int MSG_CAUSE_INTENT = 2;
	/**
	 * Created in onCreate and set to null in onDestroy, which is why every engine call in this
	 * class first checks for null.
	 */
	public static HpnsEngineAdapter engineAdapter = null;

	/**
	 * Set in onCreate; every static helper reads it, so those helpers rely on a service instance
	 * having been created in this process.
	 */
	private static Context appContext;
	/**
	 * Incremented on every construction, so each instance gets a distinct suffix in its thread
	 * name.
	 */
	private static int threadCounter = 0;
	private String threadName;
	private HpnsNetworkStateReceiver networkReceiver;
	private HpnsMediaStateReceiver mediaReceiver;
	private HpnsPostRspReceiver postRspReceiver;
	private HpnsLanguageStateReceiver languageReceiver;

	/**
	 * Set to true in onDestroy, or when the CHECK path hands mastership to another package; read
	 * through isStopping.
	 */
	private boolean stopRequested;
	/**
	 * Static so that sendRequestAckMsg and sendMsgInfoMsg can post without holding a service
	 * instance; until onCreate sets it, those senders log and drop their input.
	 */
	private static ServiceHandler serviceHandler;
	/**
	 * Looper of the handler thread started in onCreate; quitting it in onDestroy ends that thread.
	 */
	private volatile Looper looper;

	/**
	 * The first instance is named "HPNService-DynamicThreadId-1", the second
	 * "HPNService-DynamicThreadId-2", and so on.
	 */
	public Service() {
		this("DynamicThreadId");
	}

	private Service(String name) {
		StringBuilder sb = new StringBuilder("HPNService-");
		sb.append(name);
		sb.append("-");
		threadCounter++;
		sb.append(threadCounter);
		name = sb.toString();
		Logger.info(TAG, "Intent service name: " + name);
		threadName = name;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Locale.getDefault().toString();
		Logger.init(appContext);
		RegInfoLogger.rotateLogFile();
		// Define exception enable or not
		boolean OpenExcetion = true;
		// Reads the boolean meta-data "OpenException" from the manifest. A missing meta-data
		// bundle or a missing key yields false; only a NameNotFoundException leaves the default of
		// true in place.
		try {
			Bundle b = appContext.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			OpenExcetion = b != null && b.getBoolean("OpenException");
			Logger.info(TAG, "hpns Set Getting Exception:" + OpenExcetion);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn(TAG, "hpns Get OpenExcetion form manifest fail");
			e.printStackTrace();
		}

		// let hpns support crash log
		if (OpenExcetion) {
			Logger.info(TAG, "hpns Exception entry");
			CrashHandler crashHandler = new CrashHandler();
			// Replaces the process-wide default handler, so every uncaught exception on any thread
			// goes to CrashHandler.
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}

		Logger.warn(TAG, appContext, "onCreate");

		// The thread name wraps the instance name, e.g.
		// "IntentService[HPNService-DynamicThreadId-1]". getLooper waits until the started thread
		// has prepared its looper.
		HandlerThread thread = new HandlerThread("IntentService[" + threadName
				+ "]");
		thread.start();
		looper = thread.getLooper();
		serviceHandler = new ServiceHandler(this, looper);
		// Re-enables the component in case the CHECK path disabled it earlier through
		// disableService.
		enableService(appContext);
		// The handler already exists at this point, so messages posted through the static senders
		// once the engine is running are not dropped.
		engineAdapter = new HpnsEngineAdapter(appContext);
		engineAdapter.nmSystemInit();

		// Register the network state receiver
		if (networkReceiver != null) {
			Logger.warn(TAG, "regNetworkStateReceiver | network receiver is running, so ignore this req.");
		} else {
			networkReceiver = new HpnsNetworkStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			intentFilter.addAction("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
			registerReceiver(networkReceiver, intentFilter);
		}

		// Register the Media Receiver
		if (mediaReceiver != null) {
			Logger.warn(TAG, "mediaStaticReceiver is running, so ignore this req.");
		} else {
			mediaReceiver = new HpnsMediaStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media intents carry a file URI, and an IntentFilter with no data scheme does not
			// match intents that have data, so this scheme is required.
			intentFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, intentFilter);
		}

		// Register the Post Response Receiver
		if (postRspReceiver != null) {
			Logger.warn(TAG, "mPostRspReceiver is running, so ignore this req.");
		} else {
			postRspReceiver = new HpnsPostRspReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.hpns.android.intent.POSTRESPONSE");
			registerReceiver(postRspReceiver, intentFilter);
		}

		// Register language state receiver
		if (languageReceiver != null) {
			Logger.warn(TAG, "mLanguageStateReceiver is running, so ignore this req.");
		} else {
			languageReceiver = new HpnsLanguageStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			registerReceiver(languageReceiver, intentFilter);
		}

		stopRequested = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Moves intent handling off the main thread. The intent travels in obj and the startId in
		// arg1, and start requests are processed one at a time on the looper thread.
		Message msg = serviceHandler.obtainMessage();
		msg.what = MSG_CAUSE_INTENT;
		msg.arg1 = startId;
		msg.obj = intent;
		serviceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// With START_STICKY the system may restart the service after it is killed and redeliver a
		// null intent; onHandleIntent logs and ignores that case.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper first discards any queued messages, including pending delayed
		// reconnect tasks.
		looper.quit();
		Logger.warn(TAG, appContext, "onDestroy");
		stopRequested = true;
		stopForeground(true);
		engineAdapter.nmsSystemDestroy();
		engineAdapter = null;

		// UnRegister network receiver
		if (networkReceiver == null) {
			Logger.warn(TAG, "unRegNetworkStateReceiver | network receiver is null, so ignore this req.");
		} else {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}

		// UnRegister media receiver
		if (mediaReceiver == null) {
			Logger.warn(TAG, "mMediaStateReceiver  receiver is null, so ignore this req.");
		} else {
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}

		// UnRegister Post Rsp receiver
		if (postRspReceiver == null) {
			Logger.warn(TAG, "mPostRspReceiver  receiver is null, so ignore this req.");
		} else {
			unregisterReceiver(postRspReceiver);
			postRspReceiver = null;
		}

		// UnRegister Language Change receiver
		if (languageReceiver == null) {
			Logger.warn(TAG, "mLanguageStateReceiver  receiver is null, so ignore this req.");
		} else {
			unregisterReceiver(languageReceiver);
			languageReceiver = null;
		}
		// unregisterReceiver throws if the receiver is not registered with this context, so the
		// call is wrapped and any failure is only logged.
		try {
			if (HpnsTimer.alarmReceiver != null) {
				// the one receiver instance is kept: timers set after a restart register it again
				unregisterReceiver(HpnsTimer.alarmReceiver);
				HpnsTimer.receiverUnregistered();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Returns -1 without context, 0 if no hpns service runs, 1 if it runs in the
	// current package, 2 if it runs in another package.
	public static int hasRunningService(Context appContext) {
		// Stays 0 unless a match is found; if the scan throws, the value reached so far is
		// returned.
		int version = 0;
		if (appContext == null) {
			Logger.warn(TAG, "hasRunningService | context is null!");
			return -1;
		}
		// Only appears in the log message for the other-package case; it does not affect the
		// result.
		int currentVersion = 5;
		String currentPackage = appContext.getPackageName();
		ActivityManager manager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
		// Scans at most 500 running services and stops at the first one whose class name matches
		// exactly.
		List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(500);
		try {
			int len = serviceInfos.size();
			for (int i = 0; i < len; i++) {
				ActivityManager.RunningServiceInfo info = serviceInfos.get(i);
				String className = info.service.getClassName();
				String packages = info.process;

				if (className.equals("com.torlazo.hpe.Service")) {
					// Compares the process name, not the package, with this package. A service
					// running in a process named differently from the package therefore returns 2.
					if (packages.equals(currentPackage)) {
						version = 1;
						Logger.warn(TAG, appContext, "hasRunningService | currentPackage " + packages
								+ " has component " + className);
					} else {
						Logger.warn(TAG, appContext, "hasRunningService | anotherPackage " + packages
								+ " has component " + className + ", current version:" + currentVersion);
						version = 2;
					}
					break;
				}
			}
		} catch (Exception error) {
			Logger.error(error);
		}

		return version;
	}

	/**
	 * Returns the same static context as getContext.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Runs on the handler thread. A null intent or an empty action returns without stopping the
	 * service, while an unknown action calls stopSelf.
	 */
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			Logger.warn(TAG, appContext, "onHandleIntent | Intent is null!");
			return;
		}

		String action = intent.getAction();

		if (TextUtils.isEmpty(action)) {
			Logger.warn(TAG, appContext, "onHandleIntent | Action is empty!");
			return;
		}

		Logger.warn(TAG, appContext, "onHandleIntent | Service receive action=" + action);

		// CHECK is another package announcing its version. Requests from this same package are
		// ignored; otherwise the result is always a MASTERCHANGED broadcast naming whichever side
		// stays master.
		if ("com.nq.hpns.android.intent.CHECK".equals(action)) {
			Bundle bundle = intent.getExtras();

			if (bundle == null) {
				Logger.warn(TAG, appContext, "checkMasterService | bundle is null!");
				return;
			}

			String targetPackage = bundle.getString("packageName");

			if (TextUtils.isEmpty(targetPackage)) {
				Logger.warn(TAG, appContext, "checkMasterService | targetPackageName is null!");
				return;
			}

			String currentPackage = appContext.getPackageName();

			if (TextUtils.isEmpty(currentPackage)) {
				Logger.warn(TAG, appContext, "checkMasterService | currentPackageName is null!");
				return;
			}

			if (targetPackage.equals(currentPackage)) {
				Logger.warn(TAG, appContext, "checkMasterService | ignore req from currentPackage");
				return;
			}

			Intent masterChangedIntent = new Intent("com.hpns.android.intent.MASTERCHANGED");
			// Example: incoming version 6 is greater than 5, so this package disables its
			// component, records the target as master and stops. Version 5 or lower keeps this
			// package as master, and it broadcasts version 5.
			boolean isNewVersion = isNewVersion(appContext, bundle);

			if (isNewVersion) {
				Logger.warn(TAG, appContext, "checkMasterService | targetPackage(" + targetPackage
						+ ") has a new version(" + bundle.getInt("version")
						+ "), so disable current service(" + currentPackage + "), and stop self.");
				disableService(appContext);
				CommonUtils.storeMasterPackageName(appContext, targetPackage);
				masterChangedIntent.putExtra("master", targetPackage);
				masterChangedIntent.putExtra("version", bundle.getInt("version"));
				// Set before stopSelf so that isStopping reports true while onDestroy is still
				// pending.
				stopRequested = true;
				stopSelf();
			} else {
				masterChangedIntent.putExtra("master", currentPackage);
				masterChangedIntent.putExtra("version", 5);
			}

			appContext.sendBroadcast(masterChangedIntent);
			Logger.warn(TAG, appContext, "checkMasterService | sendBroadcast, action=com.hpns.android.intent.MASTERCHANGED");
		} else if ("com.nq.hpns.android.intent.REGISTER".equals(action)) {
			// With checkmaster set to "yes", only the master information is rebroadcast and no
			// registration is made.
			String check = intent.getExtras() == null ? null : (String)intent.getExtras().get("checkmaster");
			Log.i(TAG, "");
			if (check != null && check.equals("yes")) {
				CommonUtils.sendMasterChangedIntent(appContext);
			} else {
				Bundle bundle = intent.getExtras();

				if (bundle == null) {
					Logger.warn(TAG, appContext, "doRegister | bundle is null!");
					return;
				}

				// The "packageName" extra is used first; if it is empty, the target package of the
				// "app" PendingIntent is used.
				String targetPackageName = (String)bundle.get("packageName");

				if (TextUtils.isEmpty(targetPackageName)) {
					PendingIntent pendingIntent = (PendingIntent)bundle.get("app");

					if (pendingIntent == null) {
						Logger.warn(TAG, appContext, "doRegister | targetPackageName is empty!");
						return;
					}

					targetPackageName = pendingIntent.getTargetPackage();

					if (TextUtils.isEmpty(targetPackageName)) {
						Logger.warn(TAG, appContext, "doRegister | targetPackageName is empty!");
						return;
					}
				}

				int appId = bundle.getInt("appId");

				// getInt returns 0 for a missing key, so a request without "appId" is rejected
				// here.
				if (appId <= 0) {
					Logger.warn(TAG, appContext, "doRegister | appId(" + appId + "), is error!");
					return;
				}

				String accountId = (String)bundle.get("accountId");

				if (TextUtils.isEmpty(accountId)) {
					Logger.warn(TAG, appContext, "doRegister | accountId is empty!");
					return;
				}

				// Stored before the engine call because sendRegResultToApp and onHandleInternalMsg
				// later look up the destination package by appId.
				CommonUtils.storeAppPackageName(appContext, appId, targetPackageName);

				sendAuthReqToEngine(appId, accountId);
				// Runs only after the auth request has been issued, and uploads device info for
				// this app at most once per appId.
				reqPostAppInfo(appId, targetPackageName);
			}
		} else if ("com.nq.hpns.android.intent.UNREGISTER".equals(action)) {
			// Uses the same validation as REGISTER but stores no appId-to-package mapping.
			Bundle bundle = intent.getExtras();

			if (bundle == null) {
				Logger.warn(TAG, appContext, "failed to process unreg beacause bundle is null!");
				return;
			}

			String targetPackageName = (String)bundle.get("packageName");

			if (TextUtils.isEmpty(targetPackageName)) {
				PendingIntent pendingIntent = (PendingIntent)bundle.get("app");

				if (pendingIntent == null) {
					Logger.warn(TAG, appContext, "failed to process unreg beacause targetPackageName is empty!");
					return;
				}

				targetPackageName = pendingIntent.getTargetPackage();

				if (TextUtils.isEmpty(targetPackageName)) {
					Logger.warn(TAG, appContext, "doRegister | targetPackageName is empty!");
					return;
				}
			}

			int appId = bundle.getInt("appId");

			if (appId <= 0) {
				Logger.warn(TAG, appContext, "failed to process unreg beacause appId(" + appId + "), is error!");
				return;
			}

			String accountId = (String)bundle.get("accountId");

			if (TextUtils.isEmpty(accountId)) {
				Logger.warn(TAG, appContext, "doRegister | accountId is empty!");
				return;
			}

			sendUnRegReqToEngine(appId, accountId);
		} else if ("com.nq.hpns.android.intent.RECONNECT".equals(action)) {
			Bundle bundle = intent.getExtras();

			if (bundle == null) {
				Logger.warn(TAG, "postDelayedReconnect | bundle is null!");
				return;
			}

			String targetPackage = bundle.getString("packageName");

			if (TextUtils.isEmpty(targetPackage)) {
				Logger.warn(TAG, appContext, "postDelayedReconnect | targetPackageName is null!");
				return;
			}

			String currentPackage = appContext.getPackageName();

			if (TextUtils.isEmpty(currentPackage)) {
				Logger.warn(TAG, appContext, "postDelayedReconnect | currentPackageName is null!");
				return;
			}

			// A reconnect is accepted only when the request names this service's own package.
			if (!targetPackage.equals(currentPackage)) {
				Logger.warn(TAG, appContext, "postDelayedReconnect | targetPackage does not match currentPackage, so ignore req from current package");
				return;
			}

			// Delay in seconds; a missing key gives 0, which schedules the task immediately.
			long delayTime = bundle.getInt("delayTime");

			if (delayTime < 0) {
				Logger.warn(TAG, appContext, "postDelayedReconnect | delayTime < 0");
				return;
			}

			// The multiplication is done in long, so 30 seconds becomes 30000 ms without int
			// overflow. The task runs on the handler thread, and quitting the looper drops it.
			serviceHandler.postDelayed(new ServiceTask(this), delayTime * 1000L);
			Logger.warn(TAG, appContext, "postDelayedReconnect | after " + delayTime + "s notifiyReConnect");
		} else {
			Logger.warn(TAG, appContext, "onHandleIntent | Action is UNKNOWN, stopSelf");
			stopSelf();
		}

	}

	/**
	 * Switches on arg1, which sendRequestAckMsg sets to 2 (registration result) and sendMsgInfoMsg
	 * sets to 4 (pushed message). Both carry an SHpnsRegInfo under the bundle key "mailId".
	 */
	public static void onHandleInternalMsg(Service service, Message msg) {
		if (msg == null) {
			Logger.warn(TAG, appContext, "onHandleInternalMsg | msg is null!");
			return;
		}

		Logger.info(TAG, "onHandleInternalMsg | msgType:" + msg.arg1);
		Bundle bundle = null;
		SHpnsRegInfo msgInfo = null;
		int appId;
		String payLoad;
		String regId;
		int msgId;
		int code;
		String pkgName;
		switch (msg.arg1) {
			case 2:
				bundle = msg.getData();
				msgInfo = (SHpnsRegInfo)bundle.getSerializable("mailId");

				if (msgInfo == null) {
					Logger.warn(TAG, "doRegistrationFromEngine | regInfo is null!");
					return;
				}

				regId = msgInfo.getRegId();
				msgId = msgInfo.getMsgId();
				code = msgInfo.getCode();
				appId = msgInfo.getAppId();
				pkgName = CommonUtils.restoreAppPackageName(appContext, appId);

				Logger.info(TAG, "doRegistrationFromEngine | appId=" + appId + ", code=" + code + ", packageName=" + pkgName);

				if (engineAdapter != null) {
					engineAdapter.nmsGetchannelId();
					engineAdapter.nmsGetVersion();
				}

				// Saved for every appId, including the two that are excluded below.
				RegInfoLogger.saveRegError(appContext.getPackageName(),  appId, regId, code);

				// The two appIds listed here are logged and saved but never broadcast; the same
				// pair is filtered out in case 4 and in sendAuthReqToEngine.
				if (appId != 1073938516 && appId != 1074136085) {
					// msgId 1 maps to REGISTRATION, 3 to UNREGISTER and 4 to REGIDCHANGED; any
					// other value is only logged.
					if (msgId == 1) {
						sendRegResultToApp(appId, regId,  code, "com.nq.hpns.android.intent.REGISTRATION");
						return;
					}

					if (msgId == 3) {
						sendRegResultToApp(appId, regId,  code, "com.nq.hpns.android.intent.UNREGISTER");
						return;
					}

					if (msgId == 4) {
						sendRegResultToApp(appId, regId, code, "com.nq.hpns.android.intent.REGIDCHANGED");
						return;
					}

					Logger.warn(TAG, "doRegistrationFromEngine | msgId(" + msgId + ") is UNKNOWN!");
				}
				break;
			case 4:
				bundle = msg.getData();
				msgInfo = (SHpnsRegInfo)bundle.getSerializable("mailId");

				if (msgInfo == null) {
					Logger.warn(TAG, "doMessageFromEngine | regInfo is null!");
					return;
				}

				appId = msgInfo.getAppId();
				payLoad = msgInfo.getPayLoad();

				if (appId == 1073938516 || appId == 1074136085) {
					return;
				}

				// With no stored mapping from REGISTER for this appId, the message cannot be
				// addressed and is dropped.
				pkgName = CommonUtils.restoreAppPackageName(appContext, appId);

				if (TextUtils.isEmpty(pkgName)) {
					Logger.warn(TAG, "doMessageFromEngine | packageName is empty!");
					return;
				}

				// Example: package "com.example.app" gives "com.example.app.permission.MESSAGE".
				// The broadcast has no explicit target, so only receivers holding that permission
				// get it.
				String permission = pkgName + ".permission.MESSAGE";
				Logger.info(TAG, "doMessageFromEngine | appId=" + appId + ", packageName=" + pkgName);
				Intent intent = new Intent().setAction("com.nq.hpns.android.intent.RECEIVE")
						.putExtra("message", payLoad);
				appContext.sendBroadcast(intent, permission);
				Logger.info(TAG, "new message:" + payLoad + ", broadcast with permission:" + permission);
				break;
			default:
				Logger.warn(TAG, "onHandleInternalMsg | msg is UNKNOWN!");
				break;
		}

	}

	/**
	 * Static and callable from any thread. It wraps the result in a message with what = 1 and arg1
	 * = 2 and returns right away; the work happens later on the handler thread.
	 */
	public static void sendRequestAckMsg(SHpnsRegInfo regInfo) {
		if (regInfo == null) {
			Logger.warn(TAG, appContext, "sendRequestAckMsg | regInfo is null!");
			return;
		}

		if (serviceHandler == null) {
			Logger.warn(TAG, appContext, "mServiceHandler is null!");
			return;
		}

		try {
			Message msg = serviceHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = 2;
			Bundle data = new Bundle();
			data.putSerializable("mailId", regInfo);
			msg.setData(data);
			serviceHandler.sendMessage(msg);
		} catch (Exception error) {
			Logger.warn(error);
		}
	}

	/**
	 * Same as sendRequestAckMsg except that arg1 = 4, which routes the message to the
	 * pushed-message case.
	 */
	public static void sendMsgInfoMsg(SHpnsRegInfo hpnsInfo) {
		if (hpnsInfo == null) {
			Logger.warn(TAG, appContext, "sendMsgInfoMsg | regInfo is null!");
			return;
		}

		if (serviceHandler == null) {
			Logger.warn(TAG, appContext,"sendMsgInfoMsg is null!");
			return;
		}

		try {
			Message msg = serviceHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = 4;
			Bundle data = new Bundle();
			data.putSerializable("mailId", hpnsInfo);
			msg.setData(data);
			serviceHandler.sendMessage(msg);
		} catch (Exception error) {
			Logger.warn(error);
		}
	}

	/**
	 * DONT_KILL_APP changes the component state without killing the app process. A disabled
	 * component cannot be started again until enableService runs.
	 */
	public static void disableService(Context ctx) {
		if (ctx == null) {
			Logger.warn(TAG, "disableService | context is null!");
			return;
		}

		ComponentName component = new ComponentName(ctx, Service.class);
		PackageManager pm = ctx.getPackageManager();
		pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static void enableService(Context ctx) {
		if (ctx == null) {
			Logger.warn(TAG, "enableService | context is null!");
			return;
		}

		ComponentName component = new ComponentName(ctx, Service.class);
		PackageManager pm = ctx.getPackageManager();
		pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Looks up the client package from the appId stored during REGISTER. When no mapping exists,
	 * the result is logged and dropped.
	 */
	private static void sendRegResultToApp(int appId, String regId, int code, String action) {
		if (appId <= 0) {
			Logger.warn(TAG, "regResult2App | appId <= 0!");
			return;
		}

		if (TextUtils.isEmpty(action)) {
			Logger.warn(TAG, "regResult2App | action is empty!");
			return;
		}

		String packageName = CommonUtils.restoreAppPackageName(appContext, appId);

		if (TextUtils.isEmpty(packageName)) {
			Logger.warn(TAG, "regResult2App | packageName is empty!");
		} else {
			String permission = packageName + ".permission.MESSAGE";
			Intent regIntent = new Intent().setAction(action);

			regIntent.putExtra("registration_id", regId);
			regIntent.putExtra("code", code);
			appContext.sendBroadcast(regIntent, permission);

			Logger.info(TAG, "Register hpns successfully, regId:" + regId);
			Logger.info(TAG, "regResult2App | sendBroadcast, regId:" + regId + ", action:" + regIntent.getAction() + ", permission:" + permission);
		}

	}

	/**
	 * The broadcast carries no extras and no permission, so the receiving RECONNECT handling
	 * cannot pass the package check in onHandleIntent.
	 */
	public static void notifyReConnect(Service service) {
		Intent intent = new Intent("com.nq.hpns.android.intent.RECONNECT");
		appContext.sendBroadcast(intent);

		Logger.warn(TAG, appContext, "notifiyReConnect | sendBroadcast, action=com.nq.hpns.android.intent.RECONNECT");
	}

	public static Context getContext() {
		return appContext;
	}

	public static boolean isStopping(Service service) {
		return service.stopRequested;
	}

	/**
	 * A missing "version" reads as 0 and is not newer. Only a value strictly above 5 counts as
	 * newer, so equal versions keep the current master.
	 */
	private static boolean isNewVersion(Context ctx, Bundle bundle) {
		if (bundle == null) {
			Logger.warn(TAG, ctx, "isNewVersion | bundle is null!");
			return false;
		}

		int targetVersion = bundle.getInt("version");
		if (targetVersion < 0) {
			Logger.warn(TAG, ctx, "isNewVersion | targetVersion(" + targetVersion + ") is error!");
			return false;
		}

		int currentVersion = 5;

		Logger.warn(TAG, ctx, "isNewVersion | targetVersion=" + targetVersion + ", current version=" + currentVersion);

		return targetVersion > currentVersion;
	}

	/**
	 * When the engine already holds a regId for the appId, the app is answered at once with code 0
	 * instead of sending a new auth request. For the two excluded appIds nothing is sent, and the
	 * method returns true.
	 */
	private boolean sendAuthReqToEngine(int appId, String accountId) {
		if (appId <= 0) {
			Logger.warn(TAG, "sendAuthReqToEngine | appId <= 0!");
			return false;
		}

		if (TextUtils.isEmpty(accountId)) {
			Logger.warn(TAG, "sendAuthReqToEngine | accountId is empty!");
			return false;
		}

		if (engineAdapter == null) {
			Logger.warn(TAG, "sendAuthReqToEngine | mEngineAdapter is null!");
			return false;
		}

		String regId = engineAdapter.nmsQueryRegIdViaAppId(appId);

		if (!TextUtils.isEmpty(regId)) {
			if (appId == 1073938516 || appId == 1074136085) {
				return true;
			}

			Logger.info(TAG, "sendAuthReqToEngine | query regId is not empty, so does not req engine.");
			sendRegResultToApp(appId, regId, 0, "com.nq.hpns.android.intent.REGISTRATION");
		} else {
			engineAdapter.nmsSendAuthReqToEngine(appId, accountId);
		}

		return true;
	}

	/**
	 * The arguments are already validated by the UNREGISTER branch; this method only guards
	 * against a missing engine.
	 */
	private void sendUnRegReqToEngine(int appId, String accountId) {
		if (engineAdapter == null) {
			Logger.warn(TAG, "failed to process unreg beacause mEngineAdapter is null!");
			return;
		}

		engineAdapter.nmsSendUnReqToEngine(appId, accountId);
	}

	private boolean reqPostAppInfo(int appId, String pkgName) {
		if (appId <= 0) {
			Logger.warn(TAG, "reqPostAppInfo | appId <= 0!");
			return false;
		}

		if (TextUtils.isEmpty(pkgName)) {
			Logger.warn(TAG, "reqPostAppInfo | packageName is empty!");
			return false;
		}

		// A stored index for the appId means device info was uploaded before, so the HTTP post is
		// skipped.
		String appInfoIndex = CommonUtils.restoreAppInfoIndex(appContext, appId);

		if (TextUtils.isEmpty(appInfoIndex)) {
			List<NameValuePair> data = prepareAccountUrlData(appContext, appId, pkgName);
			// the SDK-info URL is the manifest meta-data HPNS_POSTINFO_URL, which HpnsPostRspReceiver checks too
			HttpPostThread httpThread = new HttpPostThread(appContext, appId, (String) CommonUtils.getAppMetaData(appContext, "HPNS_POSTINFO_URL"), data);
			// The post runs asynchronously, so this method returns true before any response
			// arrives.
			httpThread.start();
		} else {
			Logger.warn(TAG, appContext, "It has been successfully uploaded.");
		}

		return true;
	}

	/**
	 * Builds the form fields for the app-info post: OS release, model, device and subscriber
	 * identifiers, appId and package. It returns null when the appId or package is invalid.
	 */
	private List<NameValuePair> prepareAccountUrlData(Context ctx, int appId, String pkgName) {
		if (appId <= 0) {
			Logger.warn(TAG, "prepareAccountUrlData | appId <= 0!");
			return null;
		}

		if (TextUtils.isEmpty(pkgName)) {
			Logger.warn(TAG, "prepareAccountUrlData | packageName is empty!");
			return null;
		}
		
		// The initial capacity is only a hint; the list grows to hold all nine pairs.
		List data = new ArrayList(2);
		data.add(new BasicNameValuePair("OS", "android " + Build.VERSION.RELEASE));
		data.add(new BasicNameValuePair("model", Build.MODEL));
		data.add(new BasicNameValuePair("imei", CommonUtils.getIMEI(appContext)));
		data.add(new BasicNameValuePair("imsi", CommonUtils.getIMSI(appContext)));
		data.add(new BasicNameValuePair("imsi1", ""));
		data.add(new BasicNameValuePair("imsi2", ""));
		data.add(new BasicNameValuePair("imsi3", ""));
		data.add(new BasicNameValuePair("appId", appId + ""));
		data.add(new BasicNameValuePair("pkgname", pkgName));
		return data;
	}
}
