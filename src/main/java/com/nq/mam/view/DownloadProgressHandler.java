/*
 * Turns download progress messages (what 0) into the detail screen's progress bar and size text,
 * ignoring progress for any app other than the one shown.
 */
package com.nq.mam.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

final class DownloadProgressHandler extends Handler {
	final AppDetailView detailView;

	DownloadProgressHandler(AppDetailView activity) {
		detailView = activity;
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			Bundle bundle = msg.getData();
			String appId = bundle.getString("id");
			Log.v("AppDetailView",
					"收到下载进度通知ID：" + appId);
			String currentId = detailView.appIdView.getText().toString();
			if (currentId.equals(appId)) {
				long total = bundle.getLong("total");
				long curLen = bundle.getLong("curLen");
				// Percent comes from float bytes, e.g. 512 of 2048 gives 0.25 * 100 = 25; the int
				// cast truncates toward zero.
				int percent = (int) ((float) curLen / (float) total * 100f);
				Log.v("AppDetailView", "更新进度:" + percent);
				detailView.progressBar.setProgress(percent);
				// Text reads current/total, each size formatted by Formatter for the activity's
				// locale.
				StringBuilder builder = new StringBuilder();
				builder.append(Formatter.formatFileSize(detailView.activity,
						curLen));
				builder.append("/");
				builder.append(Formatter.formatFileSize(detailView.activity,
						total));
				detailView.statusTextView.setText(builder.toString());
			}
			break;
		}
		}
	}
}
