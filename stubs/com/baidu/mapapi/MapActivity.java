/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 *
 * MapActivity: base of a screen that shows a MapView; initMapActivity ties the screen to the
 * app's BMapManager (MyLocationOverlay takes its fixes from it).
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		this.mapManager = manager;
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
