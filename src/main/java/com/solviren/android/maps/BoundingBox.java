/*
 * Holds a map rectangle as two corner points in microdegrees and offers its midpoint, a
 * containment test and a comma-separated text form in degrees.
 */
package com.solviren.android.maps;

public final class BoundingBox {
	public GeoPoint2 northEast;
	public GeoPoint2 southWest;

	public BoundingBox() {
	}

	public BoundingBox(GeoPoint2 geo1, GeoPoint2 geo2) {
		northEast = geo1;
		southWest = geo2;
	}

	public final GeoPoint2 getCenter() {
		if (northEast != null && southWest != null) {
			// The midpoint is the integer average of each coordinate, truncated; latitudes
			// 40000000 and 38000001 give 39000000.
			int lat = (northEast.getLatitudeE6() + southWest.getLatitudeE6()) / 2;
			int lon = (northEast.getLongitudeE6() + southWest.getLongitudeE6()) / 2;
			return new GeoPoint2(lat, lon);
		} else {
			return null;
		}
	}

	public final boolean contains(GeoPoint2 geopoint2) {
		if (geopoint2.getLatitudeE6() > northEast.getLatitudeE6()) return false;
		if (geopoint2.getLatitudeE6() < southWest.getLatitudeE6()) return false;
		if (geopoint2.getLongitudeE6() > southWest.getLongitudeE6()) return false;
		if (geopoint2.getLongitudeE6() < northEast.getLongitudeE6()) return false;
		return true;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Values are scaled from microdegrees to degrees, so 40123456 prints about 40.123456, in
		// the order north-east latitude, longitude, then south-west latitude, longitude.
		sb.append(1E-06D * northEast.getLatitudeE6()).append(",");
		sb.append(1E-06D * northEast.getLongitudeE6()).append(",");
		sb.append(1E-06D * southWest.getLatitudeE6()).append(",");
		sb.append(1E-06D * southWest.getLongitudeE6());
		return sb.toString();
	}
}
