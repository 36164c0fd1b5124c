package com.nq.mam.view;

import android.view.View;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.StatisticsProxy;

/**
 * Starts a download of the shown app with the update flag false; otherwise it matches
 * UpdateClickListener.
 */
final class InstallClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	InstallClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View view) {
		StatisticsProxy.onEventWithLabel(detailView.activity, "click_app", "install");
		
		// The values come from the detail text fields; the Wi-Fi flag is passed through as text.
		String id = detailView.appIdView.getText().toString();
		String name = detailView.nameView.getText().toString();
		String version = detailView.versionView.getText().toString();
		String wifiDownload = detailView.wifiDownload;
		AppUtil.downloadFile(detailView.activity, id, name, version, false, wifiDownload);
	}
}
