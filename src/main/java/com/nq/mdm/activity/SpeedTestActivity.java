/*
 * Screen that measures download speed. The start button's listener and SpeedTestHandler drive the
 * test through the static helpers: resetViews clears results and shows a cancellable progress
 * dialog. startDownload then runs 20 parallel SslConnectivityChecker downloads on a new thread
 * pool. stopDownload ends the pool and returns the checker's count, and showResult prints
 * elapsedTime and fileSize. onDestroy stops the pool, pending handler messages and any running
 * test task.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.location.ProgressAlertDialog;
import com.nq.mdm.activity.location.SpeedTestDownloadThread;
import com.nq.mdm.activity.location.SslConnectivityChecker;
import com.nq.mdm.control.StatisticsProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestActivity extends BaseTitleActivity {

	SpeedTestDownloadThread testTask = null;

	/**
	 * -1 means no size was recorded; showResult then shows the no-result text.
	 */
	long fileSize = -1;

	/**
	 * -1 means no time was recorded; resetViews restores this before each run.
	 */
	long elapsedTime = -1;

	boolean running = false;

	Handler handler = new SpeedTestHandler(this);

	ProgressAlertDialog progressDialog;

	TextView speedView;

	TextView sizeView;

	private Button actionButton;
	
	ExecutorService threadPool = null;
	
	/**
	 * shutdown lets submitted downloads finish but accepts no new ones; the return value is
	 * SslConnectivityChecker's count after stopping it.
	 */
	static int stopDownload(SpeedTestActivity activity) {
		if (activity.threadPool != null) {
			activity.threadPool.shutdown();
			System.out.println("pool shutdown");
		}
		return SslConnectivityChecker.stopAndCount();
	}
	
	final void dismissDialog() {
		if (null != this.progressDialog) {
			this.progressDialog.dismiss();
		}
	}

	static void showResult(SpeedTestActivity activity) {
		if (activity.elapsedTime == -1) {
			activity.speedView.setText(R.string.speed_test_no_result);
		} else {
			// The shown value is twice elapsedTime, so an elapsedTime of 150 displays "300".
			activity.speedView.setText(activity.getString(R.string.speed_test_result,
					String.valueOf(2L * activity.elapsedTime)));
		}
		if (activity.fileSize > 0) {
			// Formatter.formatFileSize turns the byte count into a localized size string, such as
			// kilobytes or megabytes.
			activity.sizeView.setText(activity.getString(R.string.speed_test_download_speed,
					Formatter.formatFileSize(activity, activity.fileSize)));
		} else {
			activity.sizeView.setText(R.string.speed_test_no_result);
		}
		// The progress dialog is dismissed after the text is set, whichever branch ran.
		activity.dismissDialog();
	}

	static void showProgressDialog(SpeedTestActivity activity) {
		activity.progressDialog = new ProgressAlertDialog(activity, "");
		activity.progressDialog.setMessage(activity.getString(R.string.speed_test_testing));
		// Cancelling the dialog is handled by SpeedTestCancelListener with this activity.
		activity.progressDialog.setOnCancelListener(new SpeedTestCancelListener(activity));
		// Showing a dialog on a finishing activity would fail because its window is going away, so
		// the dialog is then created but not shown.
		if (!activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	static void resetViews(SpeedTestActivity activity) {
		activity.speedView.setText("");
		activity.sizeView.setText("");
		activity.fileSize = -1;
		activity.elapsedTime = -1;
		showProgressDialog(activity);
	}

	static void startDownload(SpeedTestActivity activity) {
		// A new cached pool is created for each run, so stopDownload and onDestroy act on the
		// latest pool only.
		activity.threadPool = Executors.newCachedThreadPool();
		// Shared checker state is reset before any task is submitted, so counts from an earlier
		// run are not mixed in.
		SslConnectivityChecker.resetState();
		String url = activity.getString(R.string.speed_test_https_url);
		// run 20 downloads of the same resource in parallel
		for (int i = 0; i < 20; i++) {
			activity.threadPool.execute(new SslConnectivityChecker(url));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initTitleBar(savedInstanceState, R.layout.speed_test_layout,
				R.string.speed_test);
		this.speedView = (TextView) findViewById(R.id.speed_view);
		this.sizeView = (TextView) findViewById(R.id.file_size_view);
		this.actionButton = (Button) findViewById(R.id.start_speed_btn);
		this.actionButton
				.setOnClickListener(new SpeedTestStartListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsProxy.onResume(this);
	}

	@Override
	protected void onDestroy() {
		this.running = false;
		// A null token removes all pending messages and callbacks, so the handler cannot touch
		// views after destroy.
		this.handler.removeCallbacksAndMessages(null);
		if (this.threadPool != null) {
			// Unlike stopDownload, shutdownNow also interrupts downloads already running and drops
			// queued ones.
			this.threadPool.shutdownNow();
			SslConnectivityChecker.stopAndCount();
		}
		if (this.testTask != null) {
			this.testTask.abort();
		}
		super.onDestroy();
	}
	
	
}
