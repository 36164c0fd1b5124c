/*
 * Holds per-map settings with their defaults: traffic on; offline, satellite and labels off; a
 * refresh interval of 5; and app and shared keys null until package code sets them. The
 * constructor and key accessors are package-private, so only package code creates options or
 * touches the keys.
 */
package com.solviren.android.maps;

public final class MapOptions {
    private boolean trafficEnabled = true;
    private boolean offline = false;
    private String appKey = null;
    private String sharedKey = null;
    private MapView mapView;
    private int refreshInterval = 5;
    private String trafficUrl = "http://www.mapquestapi.com/traffic/v1";
    private boolean satelliteEnabled = false;
    private boolean labelsEnabled = false;

    MapOptions(MapView mapView2) {
        this.mapView = mapView2;
    }

    final String getAppKey() {
        return appKey;
    }

    final void setAppKey(String appKey2) {
        this.appKey = appKey2;
    }

    final void setSharedKey(String sharedKey2) {
        this.sharedKey = sharedKey2;
    }

    public final boolean getTrafficEnabled() {
        return trafficEnabled;
    }

    public final boolean getOffline() {
        return offline;
    }

    final boolean isSatelliteEnabled() {
        return satelliteEnabled;
    }

    final boolean isLabelsEnabled() {
        return labelsEnabled;
    }
}
