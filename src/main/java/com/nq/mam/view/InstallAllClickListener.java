/*
 * Toggles the install-all button between starting a batch install and cancelling one, depending on
 * installAllView.installing. Each branch records a statistics event, switches the button label and
 * changes the state that the other branch reads.
 */
package com.nq.mam.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.nq.mam.R;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.StatisticsProxy;

final class InstallAllClickListener implements View.OnClickListener {
	final InstallAllView installAllView;

	InstallAllClickListener(InstallAllView installAllView) {
		this.installAllView = installAllView;
	}

	@Override
	public final void onClick(View v) {
		// While installing, a click sends action 8 to FileDownloadService, restores the
		// install-all label and clears the flag.
		if (installAllView.installing) {
			// 取消程序安装
			StatisticsProxy.onEvent(installAllView.activity, "click_mam_install_all_cancel");
			Intent intent = new Intent(installAllView.activity, FileDownloadService.class);
			intent.putExtra("action", 8);
			installAllView.activity.startService(intent);
			installAllView.installAllButton.setText(installAllView.activity
					.getString(R.string.mam_distribution_install_all));
			installAllView.installing = false;
		} else {
			// 一键安装
			StatisticsProxy.onEvent(installAllView.activity, "click_mam_install_all");
			// Otherwise the app list is queried first. A cancelable progress dialog is shown, and
			// InstallAllHandler dismisses it when a result arrives. installing stays false until
			// that handler or ConfirmInstallClickListener starts the install.
			installAllView.progressDialog = ProgressDialog.show(installAllView.activity,
					installAllView.activity.getString(R.string.mam_installall_progress_dialog_compute_title),
					installAllView.activity.getString(R.string.mam_installall_progress_dialog_compute_msg));
			installAllView.progressDialog.setCancelable(true);
			installAllView.progressDialog.setOnCancelListener(new InstallCancelListener(installAllView));
			installAllView.installTask = new AppUpdateCheckTask(installAllView, installAllView.activity);
			// The new task is stored so that InstallCancelListener can stop it if the dialog is
			// cancelled.
			installAllView.installTask.start();
			installAllView.installAllButton.setText(installAllView.activity
					.getString(R.string.mam_distribution_install_cancel));
		}
	}
}
