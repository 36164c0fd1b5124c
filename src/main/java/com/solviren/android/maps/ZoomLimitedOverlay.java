/*
 * Draws the overlay only when the map's zoom level is at least minZoom; a minZoom of -1 suppresses
 * drawing entirely.
 */
package com.solviren.android.maps;

import android.graphics.Canvas;

final class ZoomLimitedOverlay extends DrawableOverlay {
	private int minZoom;

	@Override
	public final void draw(Canvas canvas, MapView mapview, boolean flag) {
		if (minZoom != -1) {
			int i = mapview.getZoomLevel();
			if (i >= minZoom) {
				super.draw(canvas, mapview, flag);
			}
		}
	}
}
