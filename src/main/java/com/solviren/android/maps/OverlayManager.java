/*
 * Holds a map view's overlays in a synchronized OverlayList and forwards input to them. Touch and
 * tap events go to overlays in list order, lowest z-index first, until one returns true; the key
 * and long-press dispatchers return false.
 */
package com.solviren.android.maps;

import android.view.MotionEvent;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class OverlayManager {
	public List overlays = null;
	private MapView mapView = null;

	public OverlayManager(MapView parentView) {
		mapView = parentView;
		overlays = Collections.synchronizedList(new OverlayList(this, (byte)0));
	}

	public final boolean dispatchKeyDown() {
		if (overlays.size() > 0) {
			// Iterating a synchronized list requires holding its lock, so each loop runs inside
			// synchronized (overlays).
			synchronized (overlays) {
				for (Object overlay : overlays) {
				}
			}
		}
		return false;
	}

	public final boolean dispatchTouchEvent(MotionEvent motionevent, MapView mapview) {
		boolean flag = false;
		if (overlays.size() > 0) {
			synchronized (overlays) {	
				Iterator iterator = overlays.iterator();
				boolean done = false;
				// Stops at the first overlay that consumes the event; the result is true only if
				// one did, and false for an empty list.
				while (iterator.hasNext() && !done) {
					Overlay overlay = (Overlay) iterator.next();
					done = overlay.onTouchEvent(motionevent, mapview);
					if (done) {
						flag = true;
					} else {
						flag = false;
					}
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	
    public final boolean dispatchTap(GeoPoint2 geopoint2, MapView mapview) {
		boolean flag = false;
		if (overlays.size() > 0) {
			synchronized (overlays) {	
				Iterator iterator = overlays.iterator();
				boolean done = false;
				while (iterator.hasNext() && !done) {
					Overlay overlay = (Overlay) iterator.next();
					done = overlay.onTap(geopoint2, mapview);
					if (done) {
						flag = true;
					} else {
						flag = false;
					}
				}
			}
		} else {
			flag = false;
		}
		return flag;
    }

	public final boolean dispatchKeyUp() {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				for (Object overlay : overlays) {
				}
			}
		}
		return false;
	}
	
	public final boolean dispatchLongPress() {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				for (Object overlay : overlays) {
				}
			}
		}
		return false;
	}

}
