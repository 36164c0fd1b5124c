/*
 * Logs an update event and starts a download of the shown app through AppUtil.downloadFile with
 * the flag set to true, passing detailView.wifiDownload as the last argument.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.StatisticsProxy;

final class UpdateClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	UpdateClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View view) {
		StatisticsProxy.onEventWithLabel(detailView.activity, "click_app",
				"update");
		String id = detailView.appIdView.getText().toString();
		String name = detailView.nameView.getText().toString();
		String version = detailView.versionView.getText().toString();
		String versionCode = detailView.wifiDownload;
		AppUtil.downloadFile(detailView.activity, id, name, version, true, versionCode);
	}
}
