package com.solviren.android.maps;

/**
 * Tiles of a MapView that has an api key, served by the OpenStreetMap tile server.
 */
final class NetworkTileProvider extends OsmTileSource {
    final TileLoader2 loader;

    NetworkTileProvider(MapView mapView, TileLoader2 loader) {
        super(mapView);
        this.loader = loader;
    }
}
