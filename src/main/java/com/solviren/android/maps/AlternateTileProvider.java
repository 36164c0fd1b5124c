package com.solviren.android.maps;

/**
 * Tiles of the alternate map type, served by the OpenStreetMap tile server.
 */
final class AlternateTileProvider extends OsmTileSource {
    final TileLoader2 loader;

    AlternateTileProvider(MapView mapView, TileLoader2 loader) {
        super(mapView);
        this.loader = loader;
    }
}
