/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 *
 * Overlay: something drawn over the map; MapOverlayView draws the overlays and hands them key,
 * trackball, touch and tap events (topmost first). The defaults draw and handle nothing.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class Overlay {

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public void onMapLayout(int x, int y, int width, int height) {
	}
}
