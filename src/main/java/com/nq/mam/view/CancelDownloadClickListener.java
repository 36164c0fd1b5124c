/*
 * Cancels the download of the app on the detail screen by logging a statistics event and then
 * sending FileDownloadService a start intent with the shown app id and action 2.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.StatisticsProxy;

final class CancelDownloadClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	CancelDownloadClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View v) {
		StatisticsProxy.onEventWithLabel(detailView.activity, "click_app",
				"cancel");
		
		// The id is read at click time, so it follows whichever app the screen currently shows.
		String id = detailView.appIdView.getText().toString();
		Context context = detailView.activity;
		Intent intent = new Intent(context, FileDownloadService.class);
		intent.putExtra("id", id);
		intent.putExtra("action", 2);
		context.startService(intent);
	}
}
