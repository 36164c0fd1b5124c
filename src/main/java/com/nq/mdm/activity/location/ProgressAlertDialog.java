package com.nq.mdm.activity.location;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog the screens and tasks show while they wait for the server.
 */
public class ProgressAlertDialog extends ProgressDialog {

	public ProgressAlertDialog(Context context, String title) {
		super(context);
		setTitle(title);
	}

	public void setStyle(int style) {
		setProgressStyle(style);
	}
}
