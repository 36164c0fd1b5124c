/*
 * Gives subclasses one call that runs the base onCreate, hides the window title, sets a layout and
 * writes the given string resource into the title bar view.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nq.mdm.R;

public class BaseTitleActivity extends Activity {

	protected final void initTitleBar(Bundle savedInstanceState, int layoutID,
			int titleTextID) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, so these two steps cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutID);

		// Get Title Bar
		TextView titleTextView = (TextView) findViewById(R.id.mdm_title_name);
		titleTextView.setText(titleTextID);

	}

}
