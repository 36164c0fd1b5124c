/*
 * Binds the detail screen to the download service: on connect it marks the view bound, stores the
 * service and adds the status handler, then either attaches the progress handler to the shown
 * app's running download or registers it generally and resets the buttons.
 */
package com.nq.mam.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.nq.mam.app.MAMApp;
import com.nq.mam.service.DownloadBinder;

import java.util.Map;

final class DownloadServiceConnection implements ServiceConnection {
	final AppDetailView detailView;

	DownloadServiceConnection(AppDetailView activity) {
		this.detailView = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		detailView.markBound();
		detailView.downloadService = ((DownloadBinder) service).getService();
		detailView.downloadService.addStatusListener(detailView.downloadHandler);

		MAMApp app = (MAMApp) detailView.activity.getApplicationContext();
		String id = detailView.appIdView.getText().toString();
		Map downloadingMap = app.getAppCache();
		// A key for the shown id in the app cache is taken as a running download, so progress is
		// shown and the handler is rebound with a bundle carrying that id.
		if (downloadingMap.containsKey(id)) {
			String appId = detailView.appIdView.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("id", appId);
			detailView.downloadService.updateProgressListener(appId,
					detailView.progressHandler, bundle);
			detailView.showDownloadProgress();
		} else {
			detailView.downloadService
					.registerProgressListener(detailView.progressHandler);
			detailView.hideDownloadProgress();
			detailView.updateButtonState();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
