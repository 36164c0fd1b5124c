/*
 * Starts a speed test run: marks it running, resets the views, begins the download and schedules
 * message 2 to end the timed phase after 30 seconds.
 */
package com.nq.mdm.activity;

import android.view.View;

final class SpeedTestStartListener implements View.OnClickListener {
	final SpeedTestActivity activity;

	SpeedTestStartListener(SpeedTestActivity activity) {
		this.activity = activity;
	}

  SpeedTestStartListener( SpeedTestActivity activity, byte unused)
  {
    this( activity);
  }

	public final void onClick(View view) {
		this.activity.running = true;
		SpeedTestActivity.resetViews(this.activity);
		SpeedTestActivity.startDownload(this.activity);
		this.activity.handler.sendEmptyMessageDelayed(2, 30000L);
	}
}
