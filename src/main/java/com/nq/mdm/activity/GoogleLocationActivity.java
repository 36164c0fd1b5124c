/*
 * Shows the device location on a map page loaded from app assets into a WebView, and acts as its
 * own LocationListener. requestLocation first checks the network provider. If it is off, the user
 * is sent to location settings, and that screen's result calls requestLocation again with request
 * false, so a second failure finishes the activity. When the provider is on, the last known fix
 * from the best fine-accuracy provider is used, or updates are requested, and each update is
 * stored in lastLocation. onDestroy removes the listener.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.DeviceInfo;

/**
 * 当使用google地图时，定位到当前的位置。
 * 
 */
public class GoogleLocationActivity extends Activity implements
		LocationListener {

	/**
	 * 当前位置
	 */
	Location lastLocation;


	/**
	 * 在谷歌地图上显示
	 */
	WebView mapView;


	/**
	 * A true request allows one trip to the settings screen; false gives up and finishes if the
	 * provider is still off.
	 */
	private void requestLocation(boolean request) {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!enabled) {
			if (request) {
				Intent intent = new Intent();
				intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
				Toast.makeText(this, getString(R.string.common_network_error),
						Toast.LENGTH_LONG).show();
				try {
					// Request code 1 is matched in onActivityResult, and if the settings screen
					// cannot be started the activity finishes.
					startActivityForResult(intent, 1);
				} catch (Exception ex) {
					this.finish();
				}
			} else {
				this.finish();
			}
			return;
		}

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// With enabledOnly true, the provider is chosen among enabled providers, which may be a
		// different one from the network provider checked above.
		String p = lm.getBestProvider(criteria, true);
		try {
			lastLocation = lm.getLastKnownLocation(p);
			if (lastLocation == null) {
				// Zero minimum time and distance ask for every update, and updates arrive through
				// onLocationChanged.
				lm.requestLocationUpdates(p, 0, 0, this);
			}
			// Without a network connection an alert is shown and the return skips the WebView
			// setup, so the map is not loaded.
			if (!MdmUtils.isNetworkAvailable(this)) {
				DeviceInfo.showAlertDialog(this, R.string.title_location_info, R.string.network_error,
						R.string.ok);
				return;
			}
		} catch (Exception e) {
			// A failure while getting the location is only logged, and the map still loads
			// afterwards.
			Logger.logError("GoogleLocationActivity", "无法获得位置信息！");
		}
		// Get google Map View
		mapView = (WebView) findViewById(R.id.webview_map);
		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.setWebViewClient(new GoogleLocationWebViewClient(this));
		mapView.loadUrl("file:///android_asset/html/map_google.html");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Any result from the settings screen, including cancel, re-checks the provider without
		// opening settings again.
		case 1:
			requestLocation(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location_google);

		titleView = (TextView) findViewById(R.id.mdm_title_name);
		titleView.setText(R.string.activity_name_device_location);

		requestLocation(true);

	}

	/**
	 * 实现定位监听
	 */
	public void onLocationChanged(Location location) {
		lastLocation = location;

	}

	/**
	 * Activity暂停时调用的方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(this);
	}

	@Override
	protected void onDestroy() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Removes the listener that requestLocation may have registered for updates.
		lm.removeUpdates(this);
		super.onDestroy();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatisticsProxy.onResume(this);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private TextView titleView;
}
