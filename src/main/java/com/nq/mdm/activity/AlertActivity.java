/*
 * Shows a notification dialog with the "alertMsg" extra, and its OK button hands the optional
 * "flowNum" extra to DeviceUnbindListener. With no intent or an empty message, the activity
 * finishes without showing anything.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mdm.R;
import com.nq.mdm.control.StatisticsProxy;

public class AlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() == null) {
			finish();
			return;
		}
		String msg = getIntent().getStringExtra("alertMsg");
		if (TextUtils.isEmpty(msg)) {
			finish();
			return;
		}
		String flowNum = getIntent().getStringExtra("flowNum");
		// Because the dialog is not cancelable, back does not dismiss it and OK is the only way
		// out.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getString(R.string.title_notification))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.ok),
						new DeviceUnbindListener(this, flowNum)).create();
		dialog.show();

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

}
