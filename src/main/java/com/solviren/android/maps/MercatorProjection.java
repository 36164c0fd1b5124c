package com.solviren.android.maps;

import android.graphics.Point;
import android.util.Log;

/**
 * Implements the Mercator projection between geographic coordinates and
 * screen pixels.
 *
 */
final class MercatorProjection implements ZoomProjection {

    // per-zoom-level table, not referenced in this class
    private static final int[] RESOLUTION_TABLE = {0,
            0, 110936008, 55468004, 27734002, 13867001,
            6933500, 3466750, 1733375, 866687, 433343,
            216671, 108335, 54167, 27083, 13541,
            6770, 3385, 1692};

    private final int tileSize;

    private MapView mapView;

    private int cachedPixelX;
    private int cachedPixelY;
    private int cachedLatE6;
    private int cachedLonE6;
    private int cachedZoom = -1;

    /**
     * Creates and initializes a new MercatorProjection.
     */
    public MercatorProjection(final MapView mapView) {
        tileSize = 256;
        this.mapView = mapView;
    }

    /**
     * Refreshes the cached pixel coordinate values.
     */
    private void refreshCache() {
        // optimization: do not compute the pixel x & y unless the zoom or
        // center changed
        boolean refresh = false;
        // check zoom first
        int currentZoom = this.mapView.getZoomLevel();
        // cachedZoom starts at -1, so the first call always fills the cache.
        if (currentZoom != this.cachedZoom) {
            refresh = true;
        }

        GeoPoint2 center = this.mapView.center;
        if (center == null) {
            // Without a center the cache keeps its previous values.
            return;
        }

        // then lat/lon changed since last time?
        if (center.getLatE6() != this.cachedLatE6) {
            refresh = true;
        }

        if (center.getLonE6() != this.cachedLonE6) {
            refresh = true;
        }

        if (!refresh) {
            return;
        }

        // now refresh the cache
        synchronized (this) {
            this.cachedZoom = this.mapView.getZoomLevel();
            this.cachedLatE6 = center.getLatE6();
            this.cachedLonE6 = center.getLonE6();
            Point pixel = geoToPixel(center, new Point());
            this.cachedPixelX = pixel.x;
            this.cachedPixelY = pixel.y;
        }
    }

    /**
     * Transforms geographic coordinates to pixel coordinates
     *
     * @param geoPoint geographic coordinates
     * @param point Given point object to be filled, if available
     * @return pixel coordinates
     */
    private Point geoToPixel(final GeoPoint2 geoPoint, final Point point) {
        Point myPoint = point != null ? point : new Point();
        int zoom = this.mapView.getZoomLevel();
        // World width is 256 shifted by zoom; lonE6 0 at zoom 1 gives x = 180/360 * 512 = 256.
        myPoint.x = (int) ((180.0
                + 1e-06
                        * geoPoint.getLonE6())
                / 360.0 * (this.tileSize << zoom));
        double sinLat = Math.sin(Math.toRadians(1e-06
                * geoPoint.getLatE6()));
        // Spherical Mercator y; the equator maps to half the world height, the north edge to 0.
        myPoint.y = (int) ((0.5 - Math.log((1 + sinLat)
                / (1 - sinLat)) / (4 * Math.PI)) * (this.tileSize << zoom));
        return myPoint;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.solviren.android.maps.ZoomProjection#metersToPixels(float)
     */
    @Override
    public final float metersToPixels(final float meters) {
        refreshCache();

        GeoPoint2 center = this.mapView.getCenter();
        double latitude = 1e-06 * center.getLatE6();
        int zoomLevel = this.mapView.getZoomLevel();

        // 6378137 is the equatorial radius in meters
        double tileLength = 6378137.0 * (Math.PI * (2 * Math.cos(latitude * Math.PI / 180)));

        // ground length of one pixel in meters
        tileLength = tileLength / (this.tileSize << zoomLevel);

        // Pixels for the given ground distance at the current center latitude; at the equator,
        // zoom 0, one pixel is about 156543 m.
        return meters / (float) tileLength;
    }


    @Override
    public final int getZoomLevel(final BoundingBox box, final int w, final int h) {
        int z = this.mapView.getZoomLevel();
        try {
            Point ul = toPixels(box.northEast, null);
            Point lr = toPixels(box.southWest, null);
            double dx = Math.abs(ul.x - lr.x);
            double dy = Math.abs(ul.y - lr.y);
            Log.d("merc", "ul " + ul + "; lr:" + lr + "; w " + dx + "; height: " + dy);

            // Ratio of box size to available space (map size minus margins w, h); its log base 2,
            // rounded up, is how many levels to zoom out.
            double zoom1 = Math.log(Math.max(dx / (this.mapView.getMapWidth() - w), dy / (this.mapView.getMapHeight() - h)));
            double zoom = Math.ceil(zoom1 / Math.log(2));

            // A negative difference zooms in. A zero or negative available space gives a
            // non-finite value, in which case the current zoom level is kept.
            if (!Double.isNaN(zoom) && !Double.isInfinite(zoom)) {
                z = this.mapView.getZoomLevel() - (int) zoom;
            }

        } catch (Exception e) {
            // fall back to the current zoom level
        }
        return z;
    }


    /**
     * Converts the given view coordinates to world pixel coordinates at the
     * current center and zoom level.
     *
     * @param x the view x coordinate
     * @param y the view y coordinate
     * @param point a Point to fill with the result, may be null
     *
     * @return the filled point, or null if the y coordinate lies outside the world
     */
    protected final Point viewToPixel(final int x, final int y, final Point point) {
        refreshCache();

        // first convert view coordinates to a Mercator pixel coordinate
        int worldWidth = this.tileSize << this.mapView.getZoomLevel();
        int worldHeight = this.tileSize << this.mapView.getZoomLevel();
        int pixelX;
        try {
            // Adding worldWidth before the modulo keeps x non-negative when the view extends one
            // world left of zero.
            pixelX = (worldWidth
                        + (this.cachedPixelX + (x - (this.mapView.getMapWidth() >> 1))))
                        % worldWidth;
        } catch (Exception e) {
            Log.w("com.solviren.android.maps.mercatorprojection",
                    "Error calculating projection for zoom level:"
                    + this.mapView.getZoomLevel()
                    + ": " + e.getMessage());
            e.printStackTrace();
            pixelX = 0;
        }
        int pixelY = this.cachedPixelY + (y - (this.mapView.getMapHeight() >> 1));

        // Outside the world vertically there is no pixel, so null is returned; the x axis wraps
        // instead.
        if (pixelY < 0 || pixelY > worldHeight) {
            return null;
        }

        Point myPoint = point != null ? point : new Point();
        myPoint.set(pixelX, pixelY);

        return myPoint;
    }

    /**
     * Converts the given geographic coordinates to the corresponding screen
     * pixel coordinates given the current center and zoom level. This version
     * accepts reusable Point objects to fill with the results.
     *
     * @param geoPoint a GeoPoint2 containing the geographic coordinates to obtain the
     *   screen pixels for
     *
     * @param point a Point to store the x and y values of the screen pixels for the return value
     *
     * @return the point that was passed in, or a new one if none was, filled
     *   with the result
     */
    @Override
    public final Point toPixels(final GeoPoint2 geoPoint, final Point point) {
        Point myPoint = point != null ? point : new Point();
        refreshCache();
        geoToPixel(geoPoint, myPoint);
        int worldSize = this.tileSize << this.mapView.getZoomLevel();
        int deltaX = myPoint.x - this.cachedPixelX;
        int deltaY = myPoint.y - this.cachedPixelY;
        // Picks the nearest copy of the wrapped world, e.g. at world size 512 a delta of 400
        // becomes -112.
        if (Math.abs(deltaX) > (worldSize / 2)) {
            // in this case we need to add/subtract a world size
            int signum;
            if (deltaX < 0) {
                signum = 1;
            } else {
                signum = -1;
            }
            deltaX += (signum) * worldSize;
        }

        myPoint.x = (deltaX) + (this.mapView.getMapWidth() / 2);
        myPoint.y = (deltaY) + (this.mapView.getMapHeight() / 2);
        return myPoint;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.solviren.android.maps.ZoomProjection#fromPixels(int, int)
     */
    @Override
    public final GeoPoint2 fromPixels(final int x, final int y) {
        refreshCache();
        // first convert view coordinates to a Mercator pixel coordinate
        int pixelX = this.cachedPixelX - (this.mapView.getMapWidth() >> 1);
        int pixelY = this.cachedPixelY - (this.mapView.getMapHeight() >> 1);

        pixelX += x;
        pixelY += y;

        // then shift out the x/y values if they are not within range. (i.e.
        // when scrolled)
        int maxSize = this.tileSize << this.mapView.getZoomLevel();

        // Wraps x into the world; only one world width is added, so x more than a world to the
        // left stays negative.
        pixelX = maxSize == 0 ? 0 : ((pixelX + maxSize) % maxSize);

        // y is not wrapped; latitude is clamped instead.
        int lat = mapYToLatitude(pixelY, maxSize);

        return new GeoPoint2(lat, mapXToLongitude(pixelX, maxSize));

    }

    private static int mapXToLongitude(final int x, final int mapSize) {
        // x 0 gives -180 degrees, x mapSize gives 180, in E6 units.
        return (int) (1E6 * (360.0 * ((double) x / mapSize - 0.5)));
    }

    private static int mapYToLatitude(final int y, final int mapSize) {
        double result = 90.0
            - 360.0 * Math.atan(Math.exp(Math.PI * (2.0 * -(0.5 - (double) y / mapSize)))) / Math.PI;
        // clamp to the latitude range covered by the Mercator projection
        if (result > 85.05112877980659) {
            result = 85.05112877980659;
        } else if (result < -85.05112877980659) {
            result = -85.05112877980659;
        }
        return (int) (result * 1E6);
    }


}
