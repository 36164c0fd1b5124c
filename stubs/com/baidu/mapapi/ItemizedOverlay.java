/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 *
 * ItemizedOverlay: an overlay of tappable items; MapOverlayView sends taps to its onTap. The
 * project defines no items, so the stand-in has no item list.
 */
package com.baidu.mapapi;

public abstract class ItemizedOverlay extends Overlay {

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
