/*
 * Logs an uninstall event, then passes the shown app's id and version text to
 * AppUtil.uninstallApp.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.StatisticsProxy;

final class UninstallClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	UninstallClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View view) {
		StatisticsProxy.onEventWithLabel(detailView.activity, "click_app",
				"uninstall");
		
		// Values are read at click time, so they follow whichever app the screen currently shows.
		String id = detailView.appIdView.getText().toString();
		String version = detailView.versionView.getText().toString();
		AppUtil.uninstallApp(detailView.activity, id, version);
	}
}
