/*
 * Converts between map points and screen pixels, and meters to pixels.
 */
package com.solviren.android.maps;

import android.graphics.Point;

public interface Projection { 
	public float metersToPixels(float fl);
	public Point toPixels(GeoPoint2 geopoint2, Point point);
	public GeoPoint2 fromPixels(int i, int j);
}
