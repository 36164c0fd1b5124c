package com.nq.mdm.activity;

import android.view.View;

final class SpeedTestStartListener implements View.OnClickListener {
	final SpeedTestActivity activity;

	SpeedTestStartListener(SpeedTestActivity paramSpeedTestActivity) {
		this.activity = paramSpeedTestActivity;
	}

  SpeedTestStartListener( SpeedTestActivity paramSpeedTestActivity, byte paramByte)
  {
    this( paramSpeedTestActivity);
  }

	/**
	 * The delayed message 2 starts the download 30 s after the timer starts.
	 */
	public final void onClick(View paramView) {
		this.activity.running = true;
		SpeedTestActivity.resetViews(this.activity);
		SpeedTestActivity.startDownload(this.activity);
		this.activity.handler.sendEmptyMessageDelayed(2, 30000L);
	}
}
