/*
 * Static helpers for the app-store flow. They start downloads through FileDownloadService, and can
 * first ask the user to confirm when an app is marked Wi‑Fi-only but Wi‑Fi is down. They install
 * or uninstall apps either silently through the admin service or by opening an install or
 * uninstall activity, and announce the result with ordered broadcasts on the appinstallstatus and
 * appuninstallstatus actions. Every request to FileDownloadService is an intent carrying the app
 * id and an integer "action" extra. installApp and uninstallApp lock on the class, so their bodies
 * never run at the same time.
 */
package com.nq.mam.download2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.nq.mam.R;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.activity.AppUninstallActivity;
import com.nq.mam.app.MAMApp;
import com.nq.mam.check.DownloadDir;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.activity.location.AppListManager;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.StrategyUtil;

import java.io.File;
import java.util.List;

public final class AppUtil {
	
	 /**
	  * Starts the package's launch intent. If starting it throws, the error is logged and a toast
	  * is shown instead of passing the exception on.
	  */
	 public static final void launchApp(Context context,String packageName){
	    	
	    	Intent intent=new Intent();
	    	intent=context.getPackageManager().getLaunchIntentForPackage(packageName);
	    	try{
	    		context.startActivity(intent);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		Logger.logError("AppUtil", e.toString());
	    		Toast.makeText(context, context.getString(R.string.mam_launch_app_failed), Toast.LENGTH_LONG).show();
	    	}
	    }
	 
		/**
		 * Sends a status for one app through OperatorOrderExecutor, with the app id, a flow number
		 * of "0" and the status code in the request values. onInstallFailed calls it with status
		 * 10.
		 */
		public static void reportInstallStatus(Context context, String appId, int status) {
			
			ApiRequestContext reqCtx = new ApiRequestContext();
			reqCtx.values.put("AppId",appId);
			reqCtx.values.put("flow_num_key", "0");
			reqCtx.values.put("Status",status);
			OperatorOrderExecutor.execute(context, new Counts(1007),reqCtx);
		}
		
    /**
     * path is used as a package name: it goes to AppListManager and to the install thread or
     * activity as "packageName". Only the bookkeeping runs under the class lock; the silent
     * install itself runs later on its own thread.
     */
    public static final void installApp(Context context, String id, String path) {
				synchronized (AppUtil.class) {
					MAMApp app = (MAMApp) context.getApplicationContext();
					// 添加禁用包操作
					String version = (String) app.getSettings().get(id);
					AppListManager manager = AppListManager.getInstance(context);

					// The package is added before installing; onInstallFailed removes it again, so
					// a failed install does not leave it listed.
					manager.addByName(path);
					manager.clearAll();

					// If the admin service binds, install silently in the background. Otherwise
					// AppInstallActivity takes over; FLAG_ACTIVITY_NEW_TASK lets it start from a
					// non-activity context.
					if (app.bindAdminService()) {
						// 静默安装
						AppInstallThread installThread = new AppInstallThread(
								app, id, context, path);
						installThread.start();
					} else {
						Intent i = new Intent(context, AppInstallActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("id", id);
						i.putExtra("packageName", path);
						i.putExtra("version", version);
						context.startActivity(i);
					}
				}
			} 
    /**
     * Queues a download with appForceInstall set and skips the Wi‑Fi check that downloadFile
     * applies. Unlike startDownloadService it sends url and version, with an empty name and
     * isUpdate false.
     */
    public static final void forceInstall(Context context,String appId,String packageName,String url,String version){
    	
    	Logger.logDebug("AppUtil", "force install file,appId:"+appId+",packageName:"+packageName+",url:"+url+",version:"+version);
    	Intent i=new Intent(context,FileDownloadService.class);
		i.putExtra("id", appId);
		i.putExtra("name", "");
		i.putExtra("url", url);
		i.putExtra("version", version);
		i.putExtra("packageName", packageName);
		i.putExtra("action", 1);
		i.putExtra("isUpdate", false);
		//自动强制安装
		i.putExtra("appForceInstall", true);
		context.startService(i);
    }
    /**
     * wifiDownload must be a numeric string, because Integer.parseInt throws NumberFormatException
     * on null or non-numeric text. For example, "1" with only mobile data shows a dialog whose
     * continue button starts the same download, while "0" starts it at once.
     */
    public static final void downloadFile(Context context,String id,String name,String packageName,boolean isUpdate,String wifiDownload){
		Logger.logDebug("AppUtil", "download file,fileId:"+id+",name:"+name+",packageName:"+packageName+", wifiDownload="+wifiDownload);

		int isWifiDownload = Integer.parseInt(wifiDownload);
		if((isWifiDownload==1)&&(!AppUtil.isWifiConnected(context))){
			AlertDialog.Builder notiDialog = new AlertDialog.Builder(context).setTitle(R.string.mam_wifi_dialog_title).setMessage(R.string.mam_wifi_dialog_message).setNegativeButton(
					R.string.cancel,
					new CancelClickListener()).setPositiveButton(
					R.string.mam_wifi_dialog_continue,
					new InstallConfirmListener(context, id, name, packageName,
							isUpdate));
			AlertDialog dialog = notiDialog.create();
			// Touching outside the dialog does not close it, so the user must choose cancel or
			// continue.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}else{
			startDownloadService(context, id, name, packageName,
					isUpdate);
		}
    }
	/**
	 * Package-private so InstallConfirmListener can start the same download after the Wi‑Fi
	 * prompt.
	 */
	static final void startDownloadService(Context context,String id,String name,String packageName,boolean isUpdate){
		
		Intent i=new Intent(context,FileDownloadService.class);
		i.putExtra("id", id);
		i.putExtra("name", name);
		i.putExtra("packageName", packageName);
		i.putExtra("action", 1);
		i.putExtra("isUpdate", isUpdate);
		
		context.startService(i);
	}
	
     /**
      * Force-installs each non-null entry, turning appId into a string and passing extraInfo as
      * the package name. A null or empty array does nothing.
      */
     public static void installPending(Context context,AppInfo[] appInfos){
    	if(appInfos!=null&&appInfos.length>0){
    		for(AppInfo info:appInfos){
        		if(info!=null){
        			AppUtil.forceInstall(context, info.appId+"", info.extraInfo, info.url, info.version);
        		}
        	}
    	}
    }
	
	 /**
	  * Returns true as soon as any network whose type name is exactly "WIFI" is connected. Returns
	  * false when there is no connectivity service or no network list.
	  */
	 public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] result = manager.getAllNetworkInfo();

			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					if (result[i].getTypeName().equals("WIFI")
							&& result[i].isConnected())
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only when Wi‑Fi is down and at least one app has wifiDownload equal to 1. Wi‑Fi being
	 * up, or a null list, gives false. Each list element is dereferenced, so elements must not be
	 * null.
	 */
	public static boolean needsWifiDownload(Context context, List<AppInfo> apps) {
		if (isWifiConnected(context)){
			return false;
		}
		
		if(apps==null){
			return false;
		}
		
		for(AppInfo app:apps){
			if(app.wifiDownload==1){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so call this from a thread that has one;
	 * the tip activity is later posted back through that handler.
	 */
	public static void startUpdateCheck(Context context) {
		WifiTipCheckThread checkThread = new WifiTipCheckThread(context, new Handler());
		checkThread.start();
	}

	/**
	 * Broadcasts success first, then tells FileDownloadService the download is installed, then
	 * deletes the APK and logs whether the delete worked.
	 */
	public final static void onInstallSuccess(Context context, String id) {
		Intent intentStatus = new Intent(
				"com.nq.mam.broadcast.appinstallstatus");
		intentStatus.putExtra("id", id);
		intentStatus.putExtra("success", true);
		context.sendOrderedBroadcast(intentStatus, null);
		Logger.logDebug("AppUtil", "step4 程序安装成功，同步安装状态");

		// 下载状态全部释放,发送DOWN_STATUS_INSTALLED=7
		Intent i = new Intent(context, FileDownloadService.class);
		i.putExtra("id", id);
		i.putExtra("action", 3);
		i.putExtra("Status", 7);
		context.startService(i);
		
		//删除下载文件
		File file=new File(DownloadDir.downloadDir+id+".apk");
		if(file.exists()){
			boolean fileDeleted=file.delete();
			Logger.logDebug("AppUtil", "安装成功，删除文件："+id+".apk "+fileDeleted);
		}
	}
	
	 /**
	  * Follows installApp's pattern, but the silent path calls removeApp on the calling thread
	  * while the class lock is held. A slow removal therefore holds up other installApp and
	  * uninstallApp calls. An exception counts as a failure.
	  */
	 public final static void uninstallApp(Context context,String id, String packageName) {
		  synchronized (AppUtil.class) {
		   final MAMApp app = (MAMApp) context.getApplicationContext();

		   if (app.bindAdminService()) {
		    // 静默卸载
		    try{
		     boolean success = app.getAdminService().removeApp(packageName);
		     if(success){
		      onUninstallSuccess(context,id);
		     }else{
		      onUninstallFailed(context,id);
		     }
		    }catch(Exception e){
		     e.printStackTrace();
		     onUninstallFailed(context,id);
		    }
		   } else {
		    Intent i = new Intent(context, AppUninstallActivity.class);
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    i.putExtra("id", id);
		    i.putExtra("packageName", packageName);
		    context.startActivity(i);
		   }
		  }
	 }
	 
	 /**
	  * Broadcasts success, then sends FileDownloadService action 4 for the app id.
	  */
	 public final static void onUninstallSuccess(Context context,String id) {
	    
	   Intent intentStatus = new Intent("com.nq.mam.broadcast.appuninstallstatus");
	   intentStatus.putExtra("id", id);
	   intentStatus.putExtra("success", true);
	   context.sendOrderedBroadcast(intentStatus, null);
	   Logger.logDebug("AppUtil", "程序卸载成功，同步卸载状态");
	    
	    Intent i = new Intent(context, FileDownloadService.class);
	    i.putExtra("id", id);
	    i.putExtra("action", 4);
	    context.startService(i);
	 }
	 
	 /**
	  * Only broadcasts the failure; FileDownloadService is not told.
	  */
	 public final static void onUninstallFailed(Context context,String id) {
	    
	     Intent intentStatus = new Intent("com.nq.mam.broadcast.appuninstallstatus");
	     intentStatus.putExtra("id", id);
	     intentStatus.putExtra("success", false);
	     context.sendOrderedBroadcast(intentStatus, null);
	    }
	 
	 /**
	  * Returns the installed versionName of the package named by path, or null when that package
	  * is not installed.
	  */
	 public final static String getVersionName(Context context, String path) {
	     PackageManager manger = context.getPackageManager();
	     String version = null;
	     try {
	    	 PackageInfo pInfo=manger.getPackageInfo(path, PackageManager.GET_ACTIVITIES);
	    	 
	    	 version=pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    	// package not installed: no version
	    }
	    return version;
	  }
	
	/**
	 * Broadcasts failure and reports status 10. It then removes the package from AppListManager,
	 * undoing installApp's addByName, and runs StrategyUtil's check for that package.
	 */
	public final static void onInstallFailed(Context context, String id, String packageName) {

		Logger.logDebug("AppUtil", "程序没有安装！");
		Intent intentStatus = new Intent(
				"com.nq.mam.broadcast.appinstallstatus");
		intentStatus.putExtra("id", id);
		intentStatus.putExtra("success", false);
		context.sendOrderedBroadcast(intentStatus, null);
		
		reportInstallStatus(context, id, 10);
		
		AppListManager manager = AppListManager.getInstance(context);
		manager.removeByName(packageName);
		manager.clearAll();
		StrategyUtil.checkMemFollowNumber(context,packageName);
	}

}
