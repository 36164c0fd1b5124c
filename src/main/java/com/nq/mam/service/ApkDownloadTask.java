/*
 * Downloads one app's APK on a worker thread and then installs it or raises an install
 * notification. run sends the app id to every handler in the service's listeners: message what 0
 * at the start, 1 on success and 2 on failure. When the constructor got no URL, run first asks for
 * it with request 1005, then downloads to a .tmp file that is renamed to .apk on success.
 * cancelDownload and attachListener act on the FileDownloader, which exists only once run reaches
 * the download step. Each return path of run removes the app id from the app cache.
 */
package com.nq.mam.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mam.app.MAMApp;
import com.nq.mam.check.DownloadDir;
import com.nq.mam.check.ResultCode;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.download.FileDownloader;
import com.nq.mam.download2.AppUtil;
import com.nq.mam.download2.NotifyUtil;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.NetworkManager;

import java.io.File;

final class ApkDownloadTask extends DownloadThread
{
    private final String appId;
    private final String referrer;
    private String downloadUrl;
    private String versionName;
    private final String appName;
    final boolean forceInstall;
    FileDownloader downloader2;// 执行文件下载的具体操作类
    private final MAMApp app;
    /**
     * Read only when the network check before install fails: true skips the foreground-task check
     * and installs directly.
     */
    private boolean silentMode = false;
    final FileDownloadService downloadService;

    
    
	ApkDownloadTask(FileDownloadService downloadService,MAMApp app, final String appId, final String name, final String referrer,
	    String downloadUrl, String versionName, final boolean forceInstall)
    {
	    super(downloadService.getApplicationContext());
	    this.downloadService = downloadService;
	    this.app = app;
    	this.appId = appId;
	    this.appName = name;
    	this.referrer = referrer;
		this.forceInstall = forceInstall;
		this.downloadUrl = downloadUrl;
		this.versionName = versionName;
    }
    
	/**
	 * Leaves downloadUrl and versionName null, so run first asks the server for both.
	 */
	ApkDownloadTask(FileDownloadService downloadService,MAMApp app, final String appId, final String name, final String referrer,
	    final boolean forceInstall)
    {
    	super(downloadService.getApplicationContext());
	    this.downloadService = downloadService;
	    this.app = app;
    	this.appId = appId;
	    this.appName = name;
    	this.referrer = referrer;
		this.forceInstall = forceInstall;
    }


    /**
     * Cancels the parent thread state and also the active FileDownloader, but only if run has
     * already created it.
     */
    @Override
    public final void cancelDownload()
    {
	    super.cancelDownload();
	    if (downloader2 != null)
	        downloader2.cancel();
    }


    /**
     * Does nothing until run has created downloader2; after that it replaces the service's
     * progress listener that run attached.
     */
    public final void attachListener(final Handler listener, final Bundle data)
    {
	    if (downloader2 != null)
	    {
	        downloader2.setProgressListener(listener, data);
	    }
    }


    /**
     * @param silentMode the silentMode to set
     */
    public final void setSilentMode(final boolean silentMode)
    {
        this.silentMode = silentMode;
    }


    @Override
    public final void run()
    {
    	String url = null;
        // Cancelled before any work: nothing is announced and only the cache entry is dropped.
        if (!stopped)
        {
	        for (final Handler listener : downloadService.listeners)
	        {
		        final Message msg = listener.obtainMessage(0);
				msg.obj = appId;
				listener.sendMessage(msg);
	        }
        }
        else
        {
	        System.out.println("线程被取消：" + appId);
	        app.getAppCache().remove(appId);
	        return;
        }

        // A null URL means the short constructor was used; the URL and version then come from the
        // first app of the response group.
        if (downloadUrl==null)
        {//查询APK的URL
	    	
	        Logger.logDebug("FileDownloadService", "step1: get url");
	        final RequestData request = new RequestData();
	        request.values.put("AppId", appId);
	        request.values.put("flow_num_key", "0");
	        String userId = downloadService.settings.getValue("user_id");
	        request.values.put("user_id", userId);
	
	        // A null response is treated as a network error: listeners get what 2 with no error
	        // text and the toast handler gets message 2.
	        final PolicyHolder downloadUrlResponse = downloader.sendRequest(1005, request, null);
	
	        if (downloadUrlResponse == null)
	        {
		        // Failure messages are skipped if the task was cancelled meanwhile, but the cache
		        // entry is still removed.
		        if (!stopped)
		        {
			        Logger.logError("FileDownloadService", "查询APK的URL时网络错误！");
			        for (final Handler listener : downloadService.listeners)
			        {
				        final Message msg = listener.obtainMessage();
						msg.obj = appId;
						msg.what = 2;
						listener.sendMessage(msg);
			        }
			        downloadService.toastHandler.sendEmptyMessage(2);
		        }
		        app.getAppCache().remove(appId);
		        return;
	        }
	
	        // A non-null message from ResultCode marks a server failure; the text goes to
	        // listeners under the errorMsg bundle key and to the toast as msg.obj.
	        final String errorMsg = ResultCode.messageForCode(downloadUrlResponse.status.code);
	        if (errorMsg != null)
	        {
		        if (!stopped)
		        {
			        Logger.logError("FileDownloadService", "查询APK时返回值错误：" + errorMsg);
			        for (final Handler listener : downloadService.listeners)
			        {
				        final Message msg = listener.obtainMessage();
						msg.obj = appId;
						final Bundle data = new Bundle();
						data.putString("errorMsg", errorMsg);
						msg.setData(data);
						msg.what = 2;
						listener.sendMessage(msg);
			        }
			        final Message msg = downloadService.toastHandler.obtainMessage(2);
			        msg.obj = errorMsg;
			        downloadService.toastHandler.sendMessage(msg);
		        }
		        app.getAppCache().remove(appId);
		        return;
	        }
	        
	        url = ((AppInfo) downloadUrlResponse.group.apps.get(0)).downloadUrl;
	        this.downloadUrl = url;
	        
	        versionName = ((AppInfo) downloadUrlResponse.group.apps.get(0)).version;
        }else
        {
        	url = downloadUrl;
        }

        Logger.logDebug("FileDownloadService", "url:" + url);
        Logger.logDebug("FileDownloadService", "version:" + versionName); 
        // The version is stored under the app id before the download runs, so it is recorded even
        // if the download later fails.
        app.getSettings().put(appId,versionName);
        Logger.logDebug("FileDownloadService", "step2: download apk");

        if (!stopped)
        {
	        // 此处下载APK文件
	        downloader2 = new FileDownloader(downloadService.getApplicationContext(), url);
	
	        final Bundle data = new Bundle();
	        data.putString("id", appId);
	        // Progress is tagged with the app id under key id so the service's progress handler
	        // can tell tasks apart.
	        downloader2.setProgressListener(downloadService.progressListener, data);
	        final File outFile = new File(DownloadDir.downloadDir);
	        if (!outFile.isDirectory())
	        {//创建路径
	        	boolean success = outFile.mkdirs();
	        	System.out.println("新建文件夹："+success);
	        }
	        
	        // Downloading to a .tmp name keeps a partial file from passing for a finished APK; for
	        // example app id 42 downloads to 42.apk.tmp and becomes 42.apk.
	        final File file = new File(DownloadDir.downloadDir + appId + ".apk.tmp");
	        final boolean downloadResult = downloader2.download(file);
	        Logger.logDebug("FileDownloadService", "文件下载结果：" + downloadResult);
	
	        // If cancelled during the download, no result is announced and nothing is installed.
	        if (!stopped)
	        {
		        for (final Handler listener : downloadService.listeners)
		        {
			        final Message msg = listener.obtainMessage();
					msg.obj = appId;
					if (downloadResult)
					{
						msg.what = 1;
					}
					else
					{
						msg.what = 2;
					}
					listener.sendMessage(msg);
		        }
		        if (downloadResult)
		        {
			        // 此处将.tmp文件重命名为.apk文件
			        File finalFile  = new File(DownloadDir.downloadDir + appId + ".apk");
			        // An older APK for the same id is deleted first so the rename does not collide
			        // with it.
			        if (finalFile.exists())
			        {
			        	finalFile.delete();
			        }
			        file.renameTo(finalFile);
			        NetworkManager.getInstance();
			        // When the network manager reports available and enabled, installation starts
			        // at once regardless of silent mode.
			        if (NetworkManager.isAvailable() && NetworkManager.getInstance().isEnabled())
			        {
				        AppUtil.installApp(downloadService.getApplicationContext(), appId,referrer);
			        }
			        else if (!silentMode)
			        {
			        	//判断当前的前台界面，如果不是本应用则显示通知栏。
			        	Context  context = downloadService.getApplicationContext();
			        	
			        	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			        	// Only the top task is checked: if its package name is not a suffix of
			        	// this app's package, the user is elsewhere and a notification is shown;
			        	// otherwise the install starts directly.
			        	RunningTaskInfo rti = am.getRunningTasks(1).get(0);
			            ComponentName topActivity = rti.topActivity;
			           String packageName = topActivity.getPackageName();
			           if (!context.getPackageName().endsWith(packageName))
			           {
			        	   // The notification id is the app id parsed as an int, so this path
			        	   // expects a numeric id.
			        	   NotifyUtil.showInstallNotification(downloadService.getApplicationContext(), Integer.parseInt(appId), appName, referrer, versionName);
			           }else
			           {
				        	AppUtil.installApp(downloadService.getApplicationContext(), appId, referrer);
			           }
			           
			           
			        }
			        else
			        {
				        AppUtil.installApp(downloadService.getApplicationContext(), appId, referrer);
			        }
			        // Status 6 is reported after each successful download, whichever install path
			        // ran above.
			        AppUtil.reportInstallStatus(app, appId, 6);
		        }
		        else
		        {
			        downloadService.toastHandler.sendEmptyMessage(2);
		        }
	        }

        }
        // Reached on success, on failure and on cancellation after the URL step, so the id leaves
        // the cache whenever run ends normally.
        app.getAppCache().remove(appId);
    }
}
