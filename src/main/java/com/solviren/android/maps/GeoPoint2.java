package com.solviren.android.maps;

/**
 * An immutable geographical point held in microdegrees (degrees * 1E6).
 */
public final class GeoPoint2 {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint2(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /**
     * Creates a point from degrees; 12.345678 is kept as 12345678.
     */
    public GeoPoint2(double latitude, double longitude) {
        this((int) Math.round(latitude * 1E6D), (int) Math.round(longitude * 1E6D));
    }

    public final int getLatitude() {
        return latitudeE6;
    }

    public final int getLongitude() {
        return longitudeE6;
    }

    public final int getLatitudeE6() {
        return latitudeE6;
    }

    public final int getLongitudeE6() {
        return longitudeE6;
    }

    public final int getLatE6() {
        return latitudeE6;
    }

    public final int getLonE6() {
        return longitudeE6;
    }

    /** Latitude in degrees. */
    public final double getLatitudeDegrees() {
        return latitudeE6 / 1E6D;
    }

    /** Longitude in degrees. */
    public final double getLongitudeDegrees() {
        return longitudeE6 / 1E6D;
    }
}
