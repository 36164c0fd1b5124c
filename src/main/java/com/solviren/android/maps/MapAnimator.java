package com.solviren.android.maps;

import android.graphics.Point;

/**
 * Zoom and pan animator of a MapView, made by its MapKeyHandler. Animations are MapTasks that the
 * view steps on each full redraw; the last one started is the running task that stop() cancels.
 */
final class MapAnimator {
    private final MapView mapView;

    /** The task started last; null before the first animation. */
    MapTask task;

    MapAnimator(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Centers the map on the point at once. May be called off the UI thread. Message 33 makes the
     * view load tiles and lay out again without telling its listeners that the user moved the map.
     * A null point (no location fix yet) leaves the map where it is.
     */
    final void moveCenter(GeoPoint2 point) {
        if (point == null) {
            return;
        }
        mapView.center = point;
        mapView.postInvalidate();
        MessageDispatcher.dispatchWhat(33);
    }

    /**
     * Animates the zoom scale from startScale to the scale of toZoom around the anchor pixel, then
     * sets toZoom. A pinch zoom has already sent its start message 11, which ZoomAnimation
     * checks itself.
     */
    final void animateZoom(int fromZoom, int toZoom, float startScale, Point anchor, boolean pinch) {
        task = new ZoomAnimation(mapView, fromZoom, toZoom, startScale, anchor);
        mapView.enqueueAnimation(task);
    }

    /**
     * Lets the map glide on after a fling with the given velocity in pixels per second.
     */
    final void fling(Point start, float velocityX, float velocityY) {
        task = new FlingAnimation(mapView, velocityX, velocityY);
        mapView.enqueueAnimation(task);
    }

    /**
     * Cancels the running task; a cancelled task still finishes on its next step.
     */
    final void stop() {
        MapTask running = task;
        if (running != null) {
            running.cancel(false);
        }
    }
}
