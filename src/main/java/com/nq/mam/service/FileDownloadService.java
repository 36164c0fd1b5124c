/*
 * Runs application downloads and install-status reporting in response to start intents carrying an
 * integer action. Each active ApkDownloadTask is kept in the application's app cache, keyed by app
 * id. That cache is the shared state: a start is refused for an id already present, and the
 * cancel, resume and restart operations look tasks up in it. Status listeners get a message with
 * what 4 and the app id whenever a download is cancelled here, and one progress handler at a time
 * can be attached to a task. Background sync tasks report errors back through toastHandler.
 */
package com.nq.mam.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.Logger;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.dao.VpnDao;
import com.nq.mdm.model.AppClassModel;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDownloadService extends Service {

	/**
	 * Initialized in onCreate; the sync tasks read user_id from it, so they rely on onCreate
	 * having run first.
	 */
	final SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();

    /**
     * Handlers told about download state changes; each cancellation path here sends every one of
     * them a message with what 4 and the app id as obj.
     */
    List<Handler> listeners = new ArrayList<Handler>();
    /**
     * Single progress handler; registering another replaces it rather than adding a second one.
     */
    Handler progressListener;

    private DownloadBinder binder = new DownloadBinder(this);
    /**
     * 下载状态监听
     * @param handler
     */
    public final void addStatusListener(Handler handler) {
        this.listeners.add(handler);
        Logger.logDebug("FileDownloadService", "注册下载状态监听:" + handler + ",size:" + listeners.size());
    }


    /**
     * 取消下载状态监听
     * @param handler
     */
    public final void removeStatusListener(Handler handler) {
        this.listeners.remove(handler);
        Logger.logDebug("FileDownloadService", "取消注册下载状态监听:" + handler + ",size:" + listeners.size());
    }


    /**
     * 注册下载进度监听
     * @param handler
     */
    public final void registerProgressListener(Handler handler) {
        Logger.logDebug("FileDownloadService", "注册进度监听:" + handler);
        this.progressListener = handler;
    }

    /**
     * 取消下载进度监听
     * @param id
     */
    public final void cancelProgressListener(String id) {
        // Clears the service-side reference first, then detaches both handler and bundle from the
        // task cached under id; an id with no cached task only clears the field.
        this.progressListener = null;
        Logger.logDebug("FileDownloadService", "取消注册进度监听：" + progressListener);

        ApkDownloadTask downloadTask = (ApkDownloadTask) ((MAMApp) getApplicationContext()).getAppCache().get(id);
        if (downloadTask != null) {
            System.out.println("取消下载进度监听：" + downloadTask);
            downloadTask.attachListener(null, null);
        }
    }

    public final void updateProgressListener(String id, Handler handler, Bundle param) {
        this.progressListener = handler;
        Logger.logDebug("FileDownloadService", "更新注册进度监听：" + id);
        // Same cache lookup as cancelProgressListener; the handler is stored on the service even
        // when no task exists for the id.
        ApkDownloadTask downloadTask = (ApkDownloadTask) ((MAMApp) getApplicationContext()).getAppCache().get(id);
        if (downloadTask != null) {
            System.out.println("更新下载进度监听：" + downloadTask);
            downloadTask.attachListener(handler, param);
        }
    }

    /**
     * 重新启动所有下载线程，不包括程序更新
     */
    private void restartDownloads() {
        MAMApp app = (MAMApp) getApplicationContext();
        Map apps = app.getAppCache();
        List hiddenApps = app.getHiddenApps();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The hidden list is only read here and left intact. For every entry, even one already
        // downloading, the notification with id 10000 plus the app id is cancelled, e.g. 10042 for
        // app 42.
        Iterator itr = hiddenApps.iterator();
        while (itr.hasNext()) {
            AppInfo info = (AppInfo) itr.next();
            //清掉相应的Notification
            manager.cancel(10000
                    + info.id);

            if (apps.containsKey(info.id + "")) {
                Logger.logDebug("FileDownloadService", "应用正在下载，忽略请求：" + info.id);
            } else {
                if (!TextUtils.isEmpty(info.url)) {//url
                    // Entries with an empty url are skipped; restarted tasks get false as the
                    // final flag, while resumeDownloads passes true.
                    DownloadThread downloadTask = new ApkDownloadTask(this, app, info.id + "", info.name, info.packageName, info.url, info.version, false);
                    app.getAppCache().put(info.id + "", downloadTask);
                    downloadTask.start();
                }
            }
        }
    }

    /**
     * 继续完成被取消的更新
     */
    private void resumeDownloads() {
        MAMApp app = (MAMApp) getApplicationContext();
        Map apps = app.getAppCache();
        List updatingApps = app.getRemovedApps();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Iterator itr = updatingApps.iterator();
        while (itr.hasNext()) {
            AppInfo info = (AppInfo) itr.next();
            // Apps already in the cache are skipped without touching their notification or
            // reporting a status.
            if (apps.containsKey(info.id + "")) {
                Logger.logDebug("FileDownloadService", "应用正在下载，忽略请求：" + info.id);
            } else {
                //继续下载因更新被取消的程序
                //清掉对应的Notification
                manager.cancel(10000
                        + info.id);
                // Status 3 is reported before the task starts, the same status a fresh start
                // request in onStart reports.
                AppUtil.reportInstallStatus(app, info.id + "",
                        3);
                DownloadThread downloadTask = (DownloadThread) new ApkDownloadTask(
                        this, app, info.id + "", info.name, info.packageName, info.url, info.version,
                        true);
                app.getAppCache().put(info.id + "", downloadTask);
                downloadTask.start();
            }
        }
        // Emptied after the pass, so skipped entries are dropped too and a second action 5 does
        // nothing until the list is refilled.
        updatingApps.clear();
    }

    /**
     * 取消同步下载的程序
     */
    private void cancelSyncInstalls() {
        MAMApp app = (MAMApp)getApplicationContext();
        List hiddenApps = app.getHiddenApps();
        Map apps = app.getAppCache();
        Iterator itr = hiddenApps.iterator();
        while(itr.hasNext()) {
            AppInfo info = (AppInfo) itr.next();
            ApkDownloadTask downloadTask = (ApkDownloadTask) apps.get(info.id + "");
            // Only tasks not flagged forceInstall are cancelled, and forced ones keep running.
            // Unlike the action 2 path, the cancelled task's cache entry is left in place.
            if(downloadTask != null && !downloadTask.forceInstall) {
                Logger.logDebug("FileDownloadService", "取消同步安装线程：" + info.id);
                downloadTask.cancelDownload();
                Iterator listenerItr = listeners.iterator();
                while(listenerItr.hasNext()) {
                    Handler handler = (Handler) listenerItr.next();
                    Message msg = handler.obtainMessage();
                    msg.obj = info.id + "";
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
                AppUtil.reportInstallStatus(app, info.id + "", 10);
            }
        }
        // Cleared after the pass, including entries that had no matching task.
        hiddenApps.clear();
    }

    /**
     * 取消所有的程序更新线程
     */
    private void cancelUpdates() {
        MAMApp app = (MAMApp)getApplicationContext();
        Map apps = app.getAppCache();
        Set keys = apps.keySet();
        Iterator slicedKeys = keys.iterator();
        while(slicedKeys.hasNext()) {
            String key = (String) slicedKeys.next();
            // Every cache value is cast to ApkDownloadTask, so the cache must hold only that type.
            // This pass mirrors cancelSyncInstalls: it takes the forceInstall tasks and reports
            // status 4 instead of 10.
            ApkDownloadTask downloadTask = (ApkDownloadTask)apps.get(key);
            if(downloadTask.forceInstall) {
                Logger.logDebug("FileDownloadService", "取消更新线程：" + key);
                downloadTask.cancelDownload();
                Iterator listenerItr = listeners.iterator();
                while(listenerItr.hasNext()) {
                    Handler handler = (Handler) listenerItr.next();
                    Message msg = handler.obtainMessage();
                    msg.obj = key; //这个地方其实是appId
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
                AppUtil.reportInstallStatus(app, key, 4);
            }
        }
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// 读取配置:
		settings.init(this.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        //清掉所有下载任务
        MAMApp app = (MAMApp) getApplicationContext();
        // Only the cache map is emptied; no task receives cancelDownload here.
        app.getAppCache().clear();
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// Intents without extras are ignored; a missing action reads as 0 and falls through to the
		// unknown-action log.
		if (intent == null || intent.getExtras() == null) {
			return;
		}

		int action = intent.getExtras().getInt("action");
		if (action == 1) { //开始下载
            Bundle bundle = intent.getExtras();
			String appId = bundle.getString("id");
			String appName = bundle.getString("name");
			String pkg = bundle.getString("packageName");
            MAMApp app = (MAMApp) getApplicationContext();
            boolean isUpdate = bundle.getBoolean("isUpdate", false);

			// A second start for an id already in the cache is dropped, so this path runs at most
			// one task per id.
			if (app.getAppCache().containsKey(appId) ) {
				Logger.logDebug("FileDownloadService", "该应用正在下载，取消本次下载");
				return;
			}
			boolean forceInstall = bundle.getBoolean("appForceInstall", false);

            //记录该应用的状态为3
            VpnDao vpn = DaoFactory.getHelper(app);
            AppClassModel model = new AppClassModel();
            // The app id must parse as an integer; otherwise NumberFormatException ends the
            // request before any status is saved or reported.
            model.setId(Integer.parseInt(appId));
            model.setPakName(pkg);
            model.setSClass(3);
            vpn.save(model);
            vpn.close();
            //向后台汇报该状态的请求
            AppUtil.reportInstallStatus(app, appId, 3);

            ApkDownloadTask downloadTask;
			//分silent和非silent
			if(forceInstall) {
				// Forced installs take url and version from the intent and run in silent mode;
				// other downloads are built without them.
				downloadTask = (ApkDownloadTask) new ApkDownloadTask(this,
                        app, appId, appName, pkg, intent.getStringExtra("url"),
                        intent.getStringExtra("version"), isUpdate);
				downloadTask.setSilentMode(forceInstall);
			}
			else {
				downloadTask = new ApkDownloadTask(this, app, appId, appName, pkg, isUpdate);
			}

			// Cached before start so the duplicate check above already sees the task while it
			// runs.
			app.getAppCache().put(appId, downloadTask);
			downloadTask.start();
		} else if (action == 2) { //停止下载
			String appId = intent.getExtras().getString("id");
            MAMApp app = (MAMApp) getApplicationContext();
            DownloadThread downloadTask = (DownloadThread) app.getAppCache().get(appId);
			System.out.println("取消线程：" + downloadTask);

			// The task is cancelled, removed from the cache, announced to every status listener
			// and reported with status 4; an unknown id only logs an error.
			if (downloadTask != null) {
				downloadTask.cancelDownload();
				//删除列表此App
				app.getAppCache().remove(appId);

                //通知调用端更新下载状态
                Iterator itr = listeners.iterator();
                while(itr.hasNext()) {
                    Handler handler;
                    handler = (Handler) itr.next();
                    Message msg = handler.obtainMessage();
                    msg.obj = appId;
                    msg.what = 4;
                    handler.sendMessage(msg);
                }

				AppUtil.reportInstallStatus(app, appId,
						4);
			} else {
				Logger.logError("FileDownloadService", "无法停止下载线程：" + appId);
			}
		} else if(action == 3) {
            Bundle bundle = intent.getExtras();
            String appId = bundle.getString("id");
            // A missing Status extra is sent as -1.
            int status = bundle.getInt("Status", -1);
            Logger.logDebug("FileDownloadService", "doSyncInstallStatus: id = " + appId + ", stauts = " + status);

            // The request runs on its own thread; its results surface only as log lines or as
            // toasts through toastHandler.
            new SyncInstallTask(this, getApplicationContext(), appId, status).start();
        } else if(action == 4) { //同步卸载状态
            Bundle bundle = intent.getExtras();
            String appId = bundle.getString("id");

            SyncUninstallTask syncUninstallTask = new SyncUninstallTask(this, getApplicationContext(), appId);
            syncUninstallTask.start();
        } else if(action == 5) {
            //继续安装被取消的更新
            resumeDownloads();
        } else if(action == 7) {
            //重新安装被推迟的程序
            restartDownloads();
        } else if(action == 6) {
            //取消所有的程序更新
            cancelUpdates();
        } else if(action == 8) {
            //取消同步安装程序
            cancelSyncInstalls();
        } else {
            Logger.logError("FileDownloadService", "未知状态：" + action);
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
         // The same binder instance is returned to every client.
         return binder;
	}


    /**
     * Created while the service is constructed, so the handler is tied to the main thread's looper
     * and toasts requested by worker threads are shown there.
     */
    Handler toastHandler = new ToastHandler(this);
}
