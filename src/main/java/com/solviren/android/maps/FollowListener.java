/*
 * Toggles the owning overlay's following flag from map view callbacks: onUpdate clears it once a
 * fix is accurate to 32 meters or better, and attach restores it when a follow was requested and
 * the user's location lies within 15 pixels of the screen center.
 */
package com.solviren.android.maps;

import android.graphics.Point;

final class FollowListener implements MapViewListener {
    final MyLocationOverlay2 owner;

    FollowListener(MyLocationOverlay2 myLocationOverlay) {
	owner = myLocationOverlay;
    }

    @Override
    public final void onUpdate() {
	if (owner.location != null && owner.location.getAccuracy() <= 32F) {
	    owner.following = false;
	}
    }

    @Override
    public final void attach(MapView mapView) {
	if (owner.followRequested && !owner.following) {
	    Float distance;
	    if (owner.myLocation == null) {
		// With no location yet, the distance counts as zero, so following resumes at once.
		distance = 0.0F;
	    } else {
		Projection projection = mapView.getProjection();
		Point screenCenterPoint = projection.toPixels(mapView.getCenter(), new Point());
		Point currentLocationScreenPoint = projection.toPixels(owner.myLocation, new Point());
		distance = ZoomUtils.distance(screenCenterPoint.x, screenCenterPoint.y, currentLocationScreenPoint.x, currentLocationScreenPoint.y);
	    }
	    if (distance <= 15F) {
		owner.following = true;
	    }
	}
    }
}
