/*
 * Negative button of the dialog that UpdateAllHandler shows when a Wi-Fi download is needed. It
 * only cancels the dialog and leaves the update state untouched.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

/**
 * 取消一键升级对话框监听器
 */
final class CancelDialogClickListener2 implements DialogInterface.OnClickListener {
	final UpdateAllHandler handler;

	CancelDialogClickListener2(UpdateAllHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 取消升级
		dialog.cancel();
	}
}
