/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 *
 * MapController: moves and zooms a MapView.
 */
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int level) {
		mapView.setZoomLevel(level);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Pans the map by x, y pixels (the map content moves the other way). */
	public void scrollBy(int x, int y) {
		mapView.scroll(x, y);
	}
}
