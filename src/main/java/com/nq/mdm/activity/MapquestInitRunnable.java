package com.nq.mdm.activity;

import com.solviren.android.maps.r;

/**
 * Centres the map on the controller's point, adds the controller as an overlay, then hands the
 * point to the activity.
 */
final class MapquestInitRunnable implements Runnable {
    final LocationMapquestActivity activity;

    MapquestInitRunnable(LocationMapquestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    	r geopoint = activity.mapController.g();
        activity.mapView.d().a(geopoint);        
        activity.mapView.d().a();
        activity.mapView.e().add(activity.mapController);
        activity.mapController.b();

        LocationMapquestActivity.access$2000(activity, geopoint);
    }
}
