/*
 * Negative button of the dialog that InstallAllHandler shows when a Wi-Fi download is needed. It
 * only cancels the dialog and leaves the install state untouched.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

/**
 * 取消一键安装对话框监听器
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final InstallAllHandler handler;

	CancelDialogClickListener(InstallAllHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 取消安装
		dialog.cancel();
	}
}
