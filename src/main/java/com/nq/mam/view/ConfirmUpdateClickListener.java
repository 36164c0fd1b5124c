/*
 * Positive button of the dialog that UpdateAllHandler shows when AppUtil.needsWifiDownload is
 * true. It repeats the handler's direct start sequence: it marks the view as updating, replaces
 * MAMApp's removed-app list with the given list, and starts FileDownloadService with action 5 and
 * isUpdate true. A long toast then confirms the first step.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.Logger;

import java.util.List;

/**
 * 一键更新对话框监听器
 */
final class ConfirmUpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateAllHandler handler;
	
	/** 需要更新的APP列表 */
	private final List list;

	ConfirmUpdateClickListener(UpdateAllHandler handler, List list) {
		this.handler = handler;
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 替换之前的更新列表
		UpdateAllView updateAllView = handler.updateAllView;
		// Set before the service starts, so the next button press takes the cancel branch in
		// UpdateAllClickListener.
		updateAllView.updating = true;
		final MAMApp app = (MAMApp) updateAllView.activity.getApplicationContext();
		app.getRemovedApps().clear();
		app.getRemovedApps().addAll(list);
		// 启动批量更新
		Context context = updateAllView.activity;
		Logger.logDebug("AppUtil", "startBatchUpdate ");
		Intent intent = new Intent(context, FileDownloadService.class);
		intent.putExtra("action", 5);
		intent.putExtra("isUpdate", true);
		context.startService(intent);
		Toast.makeText(updateAllView.activity,
				updateAllView.activity.getString(R.string.mam_updateall_toast_update_step1), Toast.LENGTH_LONG)
				.show();
	}
}
