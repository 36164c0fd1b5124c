/*
 * When the speed test dialog is cancelled, posts message 123 to the activity's handler instead of
 * stopping the work inside the listener.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class SpeedTestCancelListener implements DialogInterface.OnCancelListener {
	final SpeedTestActivity activity;

	SpeedTestCancelListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		this.activity.handler.sendMessage(this.activity.handler
				.obtainMessage(123));
	}
}
