/*
 * Shows the About screen with a title, the app version prefixed with "V", build details and the
 * server address stored in shared preferences under "server_ip". Pause and resume are reported to
 * StatisticsProxy.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.SharedPreferenceUtil;

public class AboutActivity extends Activity {

	// Member Variables
	private TextView titleView;
	private TextView versionView;
	private TextView buildView;
	private TextView serverView;

	private SharedPreferenceUtil settingsStore = SharedPreferenceUtil
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// The shared store must be initialised with a context before getString is called at the
		// end of this method.
		settingsStore.init(this);

		titleView = (TextView) findViewById(R.id.mdm_title_name);
		versionView = (TextView) findViewById(R.id.labelVersion);
		buildView = (TextView) findViewById(R.id.labelBuild);
		serverView = (TextView) findViewById(R.id.etServerName);

		titleView.setText(getString(R.string.activity_name_about));
		// Prefixes the version name, so a version name of "2.1" is shown as "V2.1".
		versionView
				.setText(new StringBuilder("V").append(DeviceInfo.getVersionName(this))
						.toString());
		buildView.setText(DeviceInfo.getBuildInfo(this, this.getClass()));

		serverView.setText(settingsStore.getString("server_ip"));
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
