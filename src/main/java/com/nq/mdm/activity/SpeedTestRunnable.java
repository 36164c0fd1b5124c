/*
 * Downloads the test file on its own thread, storing the download thread on the activity so a
 * cancel can abort it.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;
import com.nq.mdm.activity.location.SpeedTestDownloadThread;
import com.nq.mdm.control.DeviceConstants;

final class SpeedTestRunnable implements Runnable {
	SpeedTestRunnable(SpeedTestHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		try {
			this.handler.activity.testTask = new SpeedTestDownloadThread(this.handler.activity.handler, this.handler.activity.getApplication(), this.handler.activity.getString(R.string.speed_test_download_url), DeviceConstants.SPEED_TEST_FILE);

			this.handler.activity.testTask.start();
      
			// Waits at most 30 seconds; a thread still alive then is paused rather than left
			// running.
			this.handler.activity.testTask.join(30000L);
      if (this.handler.activity.testTask.isAlive())
          this.handler.activity.testTask.pause();

		}

		catch (Exception e) {
			e.printStackTrace();

		}
	}

	final SpeedTestHandler handler;
}
