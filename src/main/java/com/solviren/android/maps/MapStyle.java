package com.solviren.android.maps;

/**
 * A fixed set of named raster styles. The name becomes part of every tile key through toString, so
 * changing a name invalidates cached tile keys.
 */
final class MapStyle {
    /**
     * Map raster type
     */
    public static MapStyle MAP = new MapStyle("map");

    /**
     * Satellite raster type
     */
    public static MapStyle SAT = new MapStyle("sat");

    /**
     * Hybrid raster type
     */
    public static MapStyle HYBRID = new MapStyle("hyb");

    /**
     * Sat Hybrid raster type
     */
    public static MapStyle SAT_HYBRID = new MapStyle("sathyb");

    /**
     * Mobmap raster type
     */
    public static MapStyle MOBILE_MAP = new MapStyle("mobmap");

    /**
     * Traffic raster type
     */
    public static MapStyle TRAFFIC = new MapStyle("traffic");

    /**
     * Simple string description
     */
    final String name;

    private MapStyle(String name2) {
        this.name = name2;
    }

    public final String getName() {
        return this.name;
    }

    public final String toString() {
        return this.name;
    }
}
