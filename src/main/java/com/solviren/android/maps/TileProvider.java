package com.solviren.android.maps;

/**
 * Provides tiles in a projection.
 */
interface TileProvider {
    /**
     * Get the tile at the specified coordinates.
     *
     * @param x
     *     The x position of the tile.
     * @param y
     *     The y position of the tile.
     * @param zoom
     *     The zoom of the tile.
     * @param style
     *     The map style to get the tile in.

     * @return Tile
     */
    Tile getTile(int x, int y, int zoom, MapStyle style);

    /**
     * @param style Check if style is supported.
     *
     * @return boolean
     */
    boolean supportsStyle(MapStyle style);

    /**
     * Get the style.
     *
     * @return MapStyle type that defines the style
     */
    MapStyle getStyle();

    /**
     * Set the style.
     *
     * @param style
     *     Sets the style.
     */
    void setStyle(MapStyle style);

    /**
     * Get the projection of the tiler.
     *
     * @return Projection
     */
    Projection getTiler();
}
