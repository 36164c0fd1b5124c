/*
 * Logs an open event and asks AppUtil to launch the app, passing the text of versionView as the
 * id.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.StatisticsProxy;

final class OpenClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	OpenClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View view) {
		StatisticsProxy.onEventWithLabel(detailView.activity, "click_app",
				"open");
		
		String appId = detailView.versionView.getText().toString();
		AppUtil.launchApp(detailView.activity, appId);
	}
}
