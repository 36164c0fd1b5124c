package com.solviren.android.maps;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Wrapper for {@link Projection} that offsets coordinates against the map center.
 * It also reverses any map rotation that may be in effect when converting pixels
 * back into map coordinates and applies it when converting map coordinates to pixels.
 */
final class ClippedProjection implements ZoomProjection {
    private MapView mapView;
    private ZoomProjection delegate;
    /** Transformation matrix for map rotation */
    private Matrix inverseRotation;
    private Matrix rotation;
    /**
     * These scratch arrays are shared by every call, so one instance must not be used from several
     * threads at once.
     */
    private float[] tmpSrc = new float[2];
    private float[] tmpDst = new float[2];
    private RectF bounds;
    
    public ClippedProjection(MapView mapView, Projection delegate) {
        this.bounds = new RectF();
        this.mapView = mapView;
        // The cast fails at construction if the delegate does not implement ZoomProjection, so
        // only such projections can be wrapped.
        this.delegate = (ZoomProjection) delegate;
        inverseRotation = new Matrix();
        rotation = new Matrix();
    }

    /** copyToPoint from matrix transformed destination float[] back to Point */
    private static void copyToPoint(float dst[], Point point) {
        // The float to int cast truncates toward zero, so -0.7 becomes 0 and 3.9 becomes 3.
        point.set((int)dst[0],(int)dst[1]);
    }
    
    /**
     * Rotation anchor; cleared when the rotation is reset.
     */
    Point anchor = null;

    public final Projection getDelegate() {
        return delegate;
    }

    
    /** pixel coordinates to map coordinates, offset and reverse rotate
     */
    public final Point toMapPoint(int x, int y, Point point) {
        final MapView mapView = this.mapView;

        if (point == null) {
            point = new Point(x,y);
        } else {
            point.set(x, y);
        }

        // The rotation matrix is applied only while the view reports a non-zero rotation, so a
        // matrix left over from an earlier angle has no effect at zero.
        if (mapView.getRotation() != 0) {
            tmpSrc[0] = x;
            tmpSrc[1] = y;
            rotation.mapPoints(tmpSrc);
            copyToPoint(tmpSrc,point);
        }

        // The center offset is added after rotation, to the already rotated coordinates.
        return applyCenterOffset(point.x,point.y,point);
    }

    @Override
    public final GeoPoint2 fromPixels(int x, int y) {
        Point tmp = new Point(x, y);
        // The point is reused as the output, so the only allocation is this one Point.
        tmp = toMapPoint(tmp.x, tmp.y, tmp);
        return delegate.fromPixels(tmp.x, tmp.y);
    }

    /** Make note of the current rotation angle so that application of this projection in toMapPoint
     * will include handling of the inverse transform
     */
    public final void setRotation(float degrees, int x, int y) {
        final Matrix inverse = this.inverseRotation, rot = this.rotation;
        // A zero angle puts both matrices back to identity and drops the anchor.
        if (degrees == 0) {
            inverse.reset();
            rot.reset();
            anchor = null;
        } else {
            rot.reset();
            // The map rotates by -degrees around (x, y), and inverseRotation holds the exact
            // inverse of this. toPixels and toMapPoint undo each other only while both matrices
            // come from the same call.
            rot.setRotate(-degrees, x,y);
            inverse.reset();
            rot.invert(inverse);
        }
    }


    /** Rotate a rect by the current rotation and round the result back into it.
     */
    public final void rotateRect(Rect rect) {
        bounds.set(rect);
        // mapRect returns the axis-aligned bounds of the rotated rect. Away from multiples of 90
        // degrees, the rect can come back larger than it went in.
        rotation.mapRect(bounds);
        bounds.round(rect);
    }

    @Override
    public final int getZoomLevel(BoundingBox box,int width, int height) {
        return this.delegate.getZoomLevel(box,width,height);
    }

    @Override
    public final Point toPixels(GeoPoint2 in, Point out) {
        Point result = delegate.toPixels(in, out);
        int x = result.x;
        int y = result.y;
        if (result == null) {
            result = new Point(x, y);
        }
        // The steps run in the reverse order of toMapPoint: the center offset is removed first,
        // then the inverse rotation is applied.
        Point mapped = removeCenterOffset(x, y, result);
        if (mapView.getRotation() != 0) {
            tmpDst[0] = mapped.x;
            tmpDst[1] = mapped.y;
            inverseRotation.mapPoints(tmpDst);
            copyToPoint(tmpDst, mapped);
        }
        return mapped;
    }

    @Override
    public final float metersToPixels(float meters) {
        return delegate.metersToPixels(meters);
    }
    
    /**
     * Given input coordiantes and optional point object to reuse, shift the input coordinates
     * by the offset between the view center and the map center and return the reused point
     * populated with result of operation.
     * Use the point if not null to avoid allocation of memory
     *
     * @param point to reuse for return result
     * @return either point reused or newly allocated instance. (never null)
     */
    final Point applyCenterOffset(int x, int y, Point point) {

        if (point==null) {
            point = new Point(x, y);
        } else {
            point.set(x,y);
        }
        MapView mapView = this.mapView;

        Point centerPoint = mapView.centerPoint;
        if (centerPoint == null) {
            // map isn't initialized yet
            return point;
        }

        // add the offset from the map center to the center of the view
        int centerDeltaX = (mapView.getMapWidth() >> 1) - centerPoint.x;
        int centerDeltaY = (mapView.getMapHeight() >> 1) - centerPoint.y;
        point.x = x + centerDeltaX;
        point.y = y + centerDeltaY;

        return point;

    }

    /**
     * Offset the rect by the map center relative to the center of the view.
     * @param rect Input rect
     * @return Reference to modified input parameter
     */
    final Rect applyCenterOffsetRect(Rect rect) {

        MapView mapView = this.mapView;

        Point centerPoint = mapView.centerPoint;
        if (centerPoint == null) {
            // map isn't initialized yet
            return rect;
        }

        // add the offset from the center of the view to the map center
        int centerDeltaX = centerPoint.x - (mapView.getMapWidth() >> 1);
        int centerDeltaY = centerPoint.y - (mapView.getMapHeight() >> 1);
        rect.offset(centerDeltaX, centerDeltaY);

        return rect;

    }

    /**
     * Given input coordiantes and optional point object to reuse, add the offset from the
     * view center to the map center to the input coordinates and return the reused point
     * populated with result of operation.
     * Use the point if not null to avoid allocation of memory
     *
     * @param point to reuse for return result
     * @return either point reused or newly allocated instance. (never null)
     */
    final Point removeCenterOffset(int x, int y, Point point) {

        if (point==null) {
            point = new Point(x, y);
        } else {
            point.set(x,y);
        }
        MapView mapView = this.mapView;

        Point centerPoint = mapView.centerPoint;
        if (centerPoint == null) {
            // map isn't initialized yet
            return point;
        }

        // add the offset from the center of the view to the map center
        int centerDeltaX = centerPoint.x - (mapView.getMapWidth() >> 1);
        int centerDeltaY = centerPoint.y - (mapView.getMapHeight() >> 1);
        point.x = x + centerDeltaX;
        point.y = y + centerDeltaY;

        return point;

    }

}
