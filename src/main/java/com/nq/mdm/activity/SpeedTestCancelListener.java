package com.nq.mdm.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog posts message 123 so the cancel runs on the handler's thread.
 */
final class SpeedTestCancelListener implements DialogInterface.OnCancelListener {
	final SpeedTestActivity activity;

	SpeedTestCancelListener(SpeedTestActivity paramSpeedTestActivity) {
		this.activity = paramSpeedTestActivity;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		this.activity.handler.sendMessage(this.activity.handler
				.obtainMessage(123));
	}
}
