/*
 * Dismisses the shown app's notification and starts installing it through AppUtil with its id and
 * version. The notification id is 10000 plus the numeric app id, e.g. id "42" cancels 10042; a
 * non-numeric id makes parseInt throw before the install starts.
 */
package com.nq.mam.view;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.nq.mam.download2.AppUtil;

final class NotificationClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	NotificationClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View v) {
		String appId = detailView.appIdView.getText().toString();
		String version = detailView.versionView.getText().toString();
		NotificationManager manager = (NotificationManager) detailView.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// notification ids of apps are offset from the app id
		manager.cancel(10000
				+ Integer.parseInt(appId));
		AppUtil.installApp(detailView.activity, appId, version);
	}
}
