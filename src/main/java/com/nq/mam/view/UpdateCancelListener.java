/*
 * Cancel listener for the update-all progress dialog. It asks the query thread to stop through
 * cancelDownload, and leaves a missing or finished thread alone.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
	final UpdateAllView updateAllView;

	UpdateCancelListener(UpdateAllView updateAllView) {
		this.updateAllView = updateAllView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// 取消查询任务
		if (updateAllView.updateTask != null && updateAllView.updateTask.isAlive()) {
			updateAllView.updateTask.cancelDownload();
		}
	}
}
