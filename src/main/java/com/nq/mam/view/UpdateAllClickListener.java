/*
 * Toggles the update-all button between starting a batch update and cancelling one, depending on
 * updateAllView.updating. Each branch records a statistics event, switches the button label and
 * changes the state that the other branch reads.
 */
package com.nq.mam.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.nq.mam.R;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.StatisticsProxy;

final class UpdateAllClickListener implements View.OnClickListener {
	final UpdateAllView updateAllView;

	UpdateAllClickListener(UpdateAllView updateAllView) {
		this.updateAllView = updateAllView;
	}

	@Override
	public final void onClick(View v) {
		// While updating, a click sends action 6 to FileDownloadService, restores the update-all
		// label and clears the flag.
		if (updateAllView.updating) {
			// 取消程序更新
			StatisticsProxy.onEvent(updateAllView.activity, "click_mam_update_all_cancel");
			Intent intent = new Intent(updateAllView.activity, FileDownloadService.class);
			intent.putExtra("action", 6);
			updateAllView.activity.startService(intent);
			updateAllView.updateAllButton.setText(updateAllView.activity
					.getString(R.string.mam_update_all));
			updateAllView.updating = false;
		} else {
			// 一键更新
			StatisticsProxy.onEvent(updateAllView.activity, "click_mam_update_all");
			// Otherwise a cancelable progress dialog is shown while an AppUpdateQueryTask runs.
			// updating stays false until UpdateAllHandler or ConfirmUpdateClickListener starts the
			// update.
			updateAllView.progressDialog = ProgressDialog.show(updateAllView.activity,
					updateAllView.activity.getString(R.string.mam_updateall_progress_dialog_compute_title),
					updateAllView.activity.getString(R.string.mam_updateall_progress_dialog_compute_msg));
			updateAllView.progressDialog.setCancelable(true);
			updateAllView.progressDialog.setOnCancelListener(new UpdateCancelListener(updateAllView));
			updateAllView.updateTask = new AppUpdateQueryTask(updateAllView, updateAllView.activity);
			// The new task is stored so that UpdateCancelListener can stop it if the dialog is
			// cancelled.
			updateAllView.updateTask.start();
			updateAllView.updateAllButton.setText(updateAllView.activity
					.getString(R.string.mam_update_cancel));
		}
	}
}
