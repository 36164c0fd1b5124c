/*
 * Adds to Projection a zoom-level query for a bounding box.
 */
package com.solviren.android.maps;

interface ZoomProjection extends Projection {

	public int getZoomLevel(BoundingBox boundingbox, int i, int j);
}
