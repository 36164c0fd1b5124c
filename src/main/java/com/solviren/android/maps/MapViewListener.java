package com.solviren.android.maps;

/**
 * Listener that is attached to a MapView.
 *
 */
public interface MapViewListener {
	/**
	 * Called with the map the listener is attached to.
	 */
	void attach(MapView mapView);
	/**
	 * Called when the map updates.
	 */
	void onUpdate();
}
