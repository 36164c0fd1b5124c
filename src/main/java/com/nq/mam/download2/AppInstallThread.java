/*
 * Installs a downloaded APK silently on its own thread. It asks the admin service to install the
 * file named after the app id in the download directory, then reports the outcome through
 * AppUtil's success or failure handler.
 */
package com.nq.mam.download2;

import android.content.Context;

import com.nq.mam.app.MAMApp;
import com.nq.mam.check.DownloadDir;

final class AppInstallThread extends Thread {
	private final MAMApp app;
	private final String id;
	private final Context context;
	private final String packageName;

	AppInstallThread(MAMApp app, String id, Context context,String packageName) {
		this.app = app;
		this.id = id;
		this.context = context;
		this.packageName=packageName;
	}

	public final void run() {
		try {
			if (app.getAdminService().installPackage(
					DownloadDir.downloadDir + id + ".apk")) {
				AppUtil.onInstallSuccess(context, id);
			} else {
				AppUtil.onInstallFailed(context, id,packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.onInstallFailed(context, id, packageName);
		}
	}
}
