/*
 * Wraps one overlay with a visibility flag. draw delegates to the overlay only when visible, and
 * destroy unregisters the handler from MessageDispatcher and drops the map reference.
 */
package com.solviren.android.maps;

import android.graphics.Canvas;
import android.os.Handler;

final class OverlayHolder {
	private ZoomLimitedOverlay overlay;
	private MapView mapView;
	private boolean visible;
	private Handler handler;

	public final void destroy() {
		MessageDispatcher.unregister(handler);
		mapView = null;
	}

	public final void draw(Canvas canvas, MapView mapview) {
		if (visible) {
			overlay.draw(canvas, mapview, false);
		}
	}
}
