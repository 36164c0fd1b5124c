/*
 * Cancel listener for the install-all progress dialog. It asks the query thread to stop through
 * cancelDownload, and leaves a missing or finished thread alone.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnCancelListener {
	final InstallAllView installAllView;

	InstallCancelListener(InstallAllView installAllView) {
		this.installAllView = installAllView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// 取消查询任务
		if (installAllView.installTask != null && installAllView.installTask.isAlive()) {
			installAllView.installTask.cancelDownload();
		}
	}
}
