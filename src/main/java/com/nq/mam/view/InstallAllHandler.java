/*
 * Turns AppUpdateCheckTask results into UI updates on the looper of the thread that created it.
 * Messages 1 and 2 dismiss the progress dialog, show a network or server error toast (2 appends
 * the text in msg.obj), and restore the install-all label. Message 3 dismisses the dialog. For a
 * non-null list, it either asks for confirmation when AppUtil.needsWifiDownload is true, or starts
 * the batch install at once.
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

final class InstallAllHandler extends Handler {
	final InstallAllView installAllView;

	InstallAllHandler(InstallAllView installAllView) {
		this.installAllView = installAllView;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		// Any other what value falls through the switch and does nothing.
		switch (msg.what) {
		case 1:
			// The dialog may already be dismissed or cancelled, hence the null and isShowing
			// checks before dismissing.
			if (installAllView.progressDialog != null && installAllView.progressDialog.isShowing()) {
				installAllView.progressDialog.dismiss();
			}
			Toast.makeText(installAllView.activity,
					installAllView.activity.getString(R.string.mam_updateall_toast_network_error), Toast.LENGTH_LONG)
					.show();
			installAllView.installAllButton.setText(installAllView.activity
					.getString(R.string.mam_distribution_install_all));
			break;
		case 2:
			if (installAllView.progressDialog != null && installAllView.progressDialog.isShowing()) {
				installAllView.progressDialog.dismiss();
			}
			Toast.makeText(
					installAllView.activity,
					installAllView.activity.getString(R.string.mam_updateall_toast_get_info_error) + msg.obj,
					Toast.LENGTH_LONG).show();
			installAllView.installAllButton.setText(installAllView.activity
					.getString(R.string.mam_distribution_install_all));
			break;
		case 3:
			if (installAllView.progressDialog != null && installAllView.progressDialog.isShowing()) {
				installAllView.progressDialog.dismiss();
			}
			if (msg.obj != null) {
				final List list = (List) msg.obj;
				if (AppUtil.needsWifiDownload(installAllView.activity, list)) {
					AlertDialog alertDialog = new AlertDialog.Builder(installAllView.activity)
							.setTitle(R.string.mam_no_wifi_title)
							.setMessage(R.string.mam_no_wifi_desc)
							.setNegativeButton(R.string.mam_dialog_cancel, new CancelDialogClickListener(this))
							.setPositiveButton(R.string.mam_dialog_confirm,
									new ConfirmInstallClickListener(this, list)).create();
					// Outside touches are ignored so the choice goes through the dialog.
					// Confirming starts the install through ConfirmInstallClickListener.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					// Returning here defers the install, and installing stays false until the user
					// confirms.
					return;
				}
				// 替换之前的安装列表
				installAllView.installing = true;
				// These steps match ConfirmInstallClickListener.onClick, so a change to one path
				// needs the same change in the other.
				final MAMApp app = (MAMApp) installAllView.activity.getApplicationContext();
				app.getHiddenApps().clear();
				app.getHiddenApps().addAll(list);
				// 启动批量安装
				Context context = installAllView.activity;
				Logger.logDebug("AppUtil", "startBatchInstall ");
				Intent intent = new Intent(context, FileDownloadService.class);
				intent.putExtra("action", 7);
				intent.putExtra("isUpdate", false);
				context.startService(intent);
				Toast.makeText(installAllView.activity,
						installAllView.activity.getString(R.string.mam_installall_toast_install_step1),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
