/*
 * Applies download events to the detail screen: each message carries an app id in obj, and only
 * when it matches the id shown in appIdView does the what code move detailView.status through
 * StatusConsts and show or hide the download progress.
 */
package com.nq.mam.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mam.R;
import com.nq.mam.check.StatusConsts;

final class AppDetailHandler extends Handler {

	final AppDetailView detailView;

	AppDetailHandler(AppDetailView activity) {
		detailView = activity;
	}

	public void dispatchMessage(Message msg) {
		String appId = (String) msg.obj;
		// Events for other apps, or with no id, are dropped, so one handler can receive every
		// download's events.
		if ((appId != null)
				&& (appId.equals(detailView.appIdView.getText().toString()))) {
			String message;
			Bundle data;
			switch (msg.what) {
			case 1:
				detailView.status = StatusConsts.getToInstallStatus(detailView.status);
				detailView.hideDownloadProgress();
				break;
			case 0:
				detailView.status = StatusConsts.getDownloadingStatus(detailView.status);
				detailView.showDownloadProgress();
				break;
			case 4:
				detailView.status = StatusConsts.getErrorStatus(detailView.status);
				// Clears the bar before hiding it, so it starts from 0 the next time it is shown.
				detailView.progressBar.setProgress(0);
				detailView.hideDownloadProgress();
				break;
			case 2:
				data = msg.getData();
				// The failure text gets the errorMsg extra appended when a data bundle is present;
				// otherwise a fixed text with no detail is used.
				if (data != null) {
					message = detailView.activity
							.getString(R.string.notify_download_fail)
							+ data.getString("errorMsg");
				} else {
					message = detailView.activity
							.getString(R.string.notify_download_fail_no_keyword);
				}
				detailView.status = StatusConsts.getErrorStatus(detailView.status);
				detailView.hideDownloadProgress();
				break;
			}
		}
	}

}
