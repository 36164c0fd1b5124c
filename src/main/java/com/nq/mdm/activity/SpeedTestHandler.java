/*
 * Drives the speed test through messages. Message 2 ends the timed download and starts a measuring
 * thread, and 1 stores a reported size and shows the result. Message 123 cancels the test.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SpeedTestHandler extends Handler {
	final SpeedTestActivity activity;

	SpeedTestHandler(SpeedTestActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Results that arrive after a cancel are dropped.
			if (this.activity.running != false) {
				Bundle data = msg.getData();
				if (data != null) {
					this.activity.fileSize = data
							.getLong("speed_download");
				}
				SpeedTestActivity.showResult(this.activity);
			}
			break;
		case 2:
			activity.elapsedTime = SpeedTestActivity.stopDownload(this.activity);
			
			if (this.activity.running != false)
				new Thread(new SpeedTestRunnable(this)).start();
			break;
		case 123:
			System.out.println("OPERATION_CANCELLED");
			this.activity.running = false;
			// Removing the pending 2 keeps the delayed timer from firing after the cancel.
			removeMessages(2);
			SpeedTestActivity.stopDownload(this.activity);
			if (this.activity.testTask != null) {
				this.activity.testTask.abort();

			}
			
			this.activity.dismissDialog();
			
			break;
		}
	}
}
