/*
 * Follows location updates on the LocationActivity map. Each fix recenters the map, the first fix
 * after the app-wide loaded flag is unset also scrolls the view, and every fix is cached through
 * the activity.
 */
package com.nq.mdm.activity;

import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapController;

final class LocationUpdateListener implements LocationListener {
    private final MapController mapController;
    final LocationActivity activity;

    LocationUpdateListener(LocationActivity activity, MapController mapController) {
        this.activity = activity;
        this.mapController = mapController;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        Log.d("Location", new StringBuilder("android:").append("[").append(location.getLatitude()).append(",").append(location.getLongitude()).append("]").toString());
        // GeoPoint takes integer microdegrees, so latitude 31.230416 becomes 31230416; values up
        // to 180 degrees fit well within int.
        GeoPoint point = new GeoPoint((int) Math.round(1000000D * location.getLatitude()), (int) Math.round(1000000D * location.getLongitude()));
        mapController.setCenter(point);
        // The app-wide loaded flag limits this scroll to the first fix seen while the flag is
        // unset.
        if (!activity.app.isLoaded()) {
            mapController.scrollBy(100, 100);
            activity.app.markLoaded();
        }
        LocationActivity.cacheLocation(activity.getApplicationContext(), location);
    }
}
