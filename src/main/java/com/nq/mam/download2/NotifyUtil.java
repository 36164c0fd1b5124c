/*
 * Builds and posts status-bar notifications for app-store events: a downloaded app ready to
 * install, a new or updated app, and a new or updated document. It also turns taps on app
 * notifications back into in-app broadcasts. Each notification plays the default notification
 * tone, cancels itself when tapped, shows lights and vibrates when the audio settings allow it.
 * The notification id sets the range for each kind of notice: app id plus 10000 for installs, plus
 * 20000 for updates and plus 30000 for new apps, with the fixed ids 40000 and 50000 for document
 * notices. Document notices are posted only when com.nq.mcm is installed.
 */
package com.nq.mam.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nq.mam.R;
import com.nq.mam.activity.AppDetailActivity;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mdm.activity.MainTabActivity;
import com.nq.mdm.control.Logger;

public final class NotifyUtil {

	/**
	 * Posts a notification that opens the install screen for a downloaded app.
	 */
	public static final void showInstallNotification(Context context, int appId, String appName, String path, String version) {

		String id = appId + "";
		
		Logger.logDebug("NotifyUtil", "step3: install apk");
		
		Intent i = new Intent(context, AppInstallActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("id", id);		
		i.putExtra("packageName", path);
		i.putExtra("version", version);
		postIntentNotification(context, i, appId + 10000, appName + context.getString(R.string.mam_notify_downloaded_ticker_suffix), context.getString(R.string.mam_notify_downloaded_title), appName + context.getString(R.string.mam_notify_tap_to_install_suffix));
	}

	/**
	 * Same set-up as postIntentNotification, but it takes a ready-made PendingIntent; the document
	 * notices use it to send a broadcast on tap.
	 */
	private static final void postNotification(Context context, PendingIntent pi,
			int id, String ticker, String title, String message) {

		// Use the device default notification tone
		Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(
				context, RingtoneManager.TYPE_NOTIFICATION);

		int iconId = R.drawable.mam_notify_icon;

		int flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		
		Notification notification = new Notification(iconId, ticker, System.currentTimeMillis());
		notification.flags = flags;
		notification.sound = notificationUri;

		// Use the audio manager to determine if the device should vibrate.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		notification.setLatestEventInfo(context, title, message, pi);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
				notification);

	}

	private static final void postIntentNotification(Context context, Intent intent,
			int id, String ticker, String title, String message) {

		// Use the device default notification tone
		Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(
				context, RingtoneManager.TYPE_NOTIFICATION);

		int iconId = R.drawable.mam_notify_icon;

		int flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		
		Notification notification = new Notification(iconId, ticker, System.currentTimeMillis());

		notification.flags = flags;
		notification.sound = notificationUri;

		// Use the audio manager to determine if the device should vibrate.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		PendingIntent pi = null;
		// The PendingIntent's request code equals the notification id, so each id keeps its own
		// PendingIntent. FLAG_UPDATE_CURRENT puts the latest extras into an existing one. A null
		// intent gives a notification with no tap action.
		if(intent != null) {
			pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		notification.setLatestEventInfo(context, title, message, pi);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
				notification);

	}
	
	/**
	 * The id 50000 is fixed, so a newer document notice replaces the earlier one.
	 * FLAG_UPDATE_CURRENT makes the tap broadcast carry the newest document id.
	 */
	public static final void showNewDocNotification(Context context, String id, String title) {
		
		if(!isMcmInstalled(context)){
			return;
		}
		
		final Intent intent=new Intent("com.nq.mdm.broadcast.newdoc");
		intent.putExtra("id", id);
		
		final PendingIntent pi=PendingIntent.getBroadcast(context, 50000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		postNotification(context,pi,50000,title,title,"");
	}
	
	/**
	 * A positive numeric id opens that app's detail screen; for example "7" posts id 20007. An
	 * empty or non-positive id opens the main tab under id 20000. Non-numeric text makes
	 * Integer.valueOf throw NumberFormatException. Both intents carry fromUpdateNotify and appType
	 * for handleNotifyIntent.
	 */
	public static final void showUpdateNotification(Context context, String id, String title, String appType) {
		if(!TextUtils.isEmpty(id)){
			int appId=Integer.valueOf(id);
			if(appId>0){
				final Intent intent=new Intent(context, AppDetailActivity.class);
				intent.putExtra("id", String.valueOf(appId));
				intent.putExtra("fromUpdateNotify", true);
				intent.putExtra("appType", appType);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				postIntentNotification(context,intent,appId+20000,title,title,"");
				
				return;
			}
		}

		final Intent intent=new Intent(context, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fromUpdateNotify", true);
		intent.putExtra("appType", appType);
		postIntentNotification(context,intent,20000,title,title,"");
	}
	
	/**
	 * Works like showNewDocNotification, but with the docupdate broadcast and the fixed id 40000.
	 */
	public static final void showDocUpdateNotification(Context context, String id, String title) {
		
		if(!isMcmInstalled(context)){
			return;
		}
		
		final Intent intent=new Intent("com.nq.mdm.broadcast.docupdate");
		intent.putExtra("id", id);
		
		final PendingIntent pi=PendingIntent.getBroadcast(context, 40000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		postNotification(context,pi,40000,title,title,"");
	}
	
	/**
	 * Works like showUpdateNotification, but with the fromNewAppNotify flag and offset 30000; for
	 * example "7" posts id 30007.
	 */
	public static final void showNewAppNotification(Context context, String id, String title, String appType){
		if(!TextUtils.isEmpty(id)){
			int appId=Integer.valueOf(id);
			if(appId>0){
				final Intent intent=new Intent(context, AppDetailActivity.class);
				intent.putExtra("id", String.valueOf(appId));
				intent.putExtra("fromNewAppNotify", true);	
				intent.putExtra("appType", appType);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				postIntentNotification(context,intent,appId+30000,title,title,"");
				
				return;
			}
		}

		final Intent intent=new Intent(context, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fromNewAppNotify", true);
		intent.putExtra("appType", appType);
		postIntentNotification(context,intent,30000,title,title,"");
	}
	
	/**
	 * GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so those count as
	 * installed here.
	 */
	private static boolean isMcmInstalled(Context context){
		
		try{
			context.getPackageManager().getApplicationInfo("com.nq.mcm", PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}catch(PackageManager.NameNotFoundException nme){
			return false;
		}
	}
	
	/**
	 * Returns false when neither notification flag is set. Otherwise it rebroadcasts appType on
	 * appswitchtoupdate or appswitchtoapp and returns true; if both flags are set, the update
	 * broadcast wins.
	 */
	public static final boolean handleNotifyIntent(Context context, Intent intent) {
		boolean fromUpdateNotify=intent.getBooleanExtra("fromUpdateNotify", false);
		boolean fromNewAppNotify=intent.getBooleanExtra("fromNewAppNotify", false);
		
		Logger.logDebug("NotifyUtil", "fromUpdateNotify:"+fromUpdateNotify+",fromNewAppNotify"+fromNewAppNotify);
		
		if(!fromUpdateNotify&&!fromNewAppNotify){
			return false;
		}
		
		String type = intent.getStringExtra("appType");
		
		Logger.logDebug("NotifyUtil", "type:"+type);
		
		if(fromUpdateNotify){
			Intent broadCast=new Intent("com.nq.mam.broadcast.appswitchtoupdate");
			broadCast.putExtra("appType", type);
			context.sendBroadcast(broadCast);
		}else if(fromNewAppNotify){
			Intent broadCast=new Intent("com.nq.mam.broadcast.appswitchtoapp");
			broadCast.putExtra("appType", type);
			context.sendBroadcast(broadCast);
		}

		return true;
	}


}
