package com.solviren.android.maps;

/**
 * Tie between a MapView and the tile providers created for it.
 */
final class TileLoader2 {
    final MapView mapView;

    TileLoader2(MapView mapView) {
        this.mapView = mapView;
    }
}
