/*
 * Centers the map on the overlay's current location and settles the pan, then adds the location
 * overlay and turns on following. It caches the same point that was read at the start of run.
 */
package com.nq.mdm.activity;

import com.solviren.android.maps.GeoPoint2;

final class MapquestInitRunnable implements Runnable {
    final LocationMapquestActivity activity;

    MapquestInitRunnable(LocationMapquestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    	GeoPoint2 geopoint = activity.myLocationOverlay.getMyLocation();
        activity.mapView.getPanner().moveCenter(geopoint);        
        activity.mapView.getPanner().settle();
        activity.mapView.getOverlays().add(activity.myLocationOverlay);
        activity.myLocationOverlay.enableFollow();

        LocationMapquestActivity.cacheLocation(activity, geopoint);
    }
}
