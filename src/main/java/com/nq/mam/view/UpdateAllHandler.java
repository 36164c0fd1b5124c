/*
 * Turns update-query results into UI updates on the looper of the thread that created it. Messages
 * 1 and 2 dismiss the progress dialog, show a network or server error toast (2 appends the text in
 * msg.obj), and restore the update-all label. Message 3 dismisses the dialog. For a non-null list,
 * it either asks for confirmation when AppUtil.needsWifiDownload is true, or starts the batch
 * update at once.
 */
package com.nq.mam.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nq.mam.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.download2.AppUtil;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.Logger;

import java.util.List;

final class UpdateAllHandler extends Handler {
	final UpdateAllView updateAllView;

	UpdateAllHandler(UpdateAllView updateAllView) {
		this.updateAllView = updateAllView;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		// Any other what value falls through the switch and does nothing.
		switch (msg.what) {
		case 1:
			// The dialog may already be dismissed or cancelled, hence the null and isShowing
			// checks before dismissing.
			if (updateAllView.progressDialog != null && updateAllView.progressDialog.isShowing()) {
				updateAllView.progressDialog.dismiss();
			}
			Toast.makeText(updateAllView.activity,
					updateAllView.activity.getString(R.string.mam_updateall_toast_network_error), Toast.LENGTH_LONG)
					.show();
			updateAllView.updateAllButton.setText(updateAllView.activity
					.getString(R.string.mam_update_all));
			break;
		case 2:
			if (updateAllView.progressDialog != null && updateAllView.progressDialog.isShowing()) {
				updateAllView.progressDialog.dismiss();
			}
			Toast.makeText(
					updateAllView.activity,
					updateAllView.activity.getString(R.string.mam_updateall_toast_get_info_error) + msg.obj,
					Toast.LENGTH_LONG).show();
			updateAllView.updateAllButton.setText(updateAllView.activity
					.getString(R.string.mam_update_all));
			break;
		case 3:
			if (updateAllView.progressDialog != null && updateAllView.progressDialog.isShowing()) {
				updateAllView.progressDialog.dismiss();
			}
			if (msg.obj != null) {
				final List list = (List) msg.obj;
				if (AppUtil.needsWifiDownload(updateAllView.activity, list)) {
					AlertDialog alertDialog = new AlertDialog.Builder(updateAllView.activity)
							.setTitle(R.string.mam_no_wifi_title)
							.setMessage(R.string.mam_no_wifi_desc)
							.setNegativeButton(R.string.mam_dialog_cancel, new CancelDialogClickListener2(this))
							.setPositiveButton(R.string.mam_dialog_confirm,
									new ConfirmUpdateClickListener(this, list)).create();
					// Outside touches are ignored so the choice goes through the dialog.
					// Confirming starts the update through ConfirmUpdateClickListener.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					// Returning here defers the update, and updating stays false until the user
					// confirms.
					return;
				}
				// 替换之前的更新列表
				updateAllView.updating = true;
				// These steps match ConfirmUpdateClickListener.onClick, so a change to one path
				// needs the same change in the other.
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
			break;
		}
	}
}
