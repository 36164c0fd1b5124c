/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 *
 * Projection: converts screen pixels of a MapView to geographic points.
 */
package com.baidu.mapapi;

public interface Projection {
	GeoPoint fromPixels(int x, int y);
}
