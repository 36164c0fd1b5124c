package com.solviren.android.maps;

/**
 * Tiles of a MapView without an api key: the free OpenStreetMap tiles, which need no key.
 */
final class OfflineTileProvider extends OsmTileSource {
    final TileLoader2 loader;

    OfflineTileProvider(MapView mapView, TileLoader2 loader) {
        super(mapView);
        this.loader = loader;
    }
}
