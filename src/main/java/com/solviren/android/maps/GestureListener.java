/*
 * Turns single-finger gestures from Android's GestureDetector into map actions through the shared
 * MapTouchController: a press stops the panner's animation, a scroll shifts the center, a fling
 * animates, a double tap zooms in, a single tap recenters and a long press posts a message. Fling,
 * long press and scroll step aside while the multi-touch dispatcher is active.
 */
package com.solviren.android.maps;

import android.graphics.Point;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final MapTouchController controller;

    private GestureListener(MapTouchController controller2) {
        this.controller = controller2;
    }

    // Package-level constructor used by the controller.
    GestureListener(MapTouchController controller2, byte unused) {
        // The byte argument is ignored, and construction goes to the private constructor.
        this(controller2);
    }

    public final boolean onDoubleTap(final MotionEvent event) {
        // Skips the zoom-in within 1000 ms of a secondary-pointer press recorded by the pan
        // handler.
        if (!this.controller.panHandler.isRecentTap()) {
            this.controller.mapView.getPanner().zoomInAt((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    public final boolean onDown(final MotionEvent event) {
        controller.mapView.getPanner().stopAnimation();
        return true;
    }

    public final boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
                                 final float velocityY) {
        // Ensure we aren't in multi-touch event
        if (this.controller.touchDispatcher.isActive()) {
            return false;
        }

        Point centroidPoint = new Point((int) event1.getX(), (int) event1.getY());
        this.controller.mapView.getPanner().getAnimator().fling(centroidPoint, velocityX, velocityY);
        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
        // Ensure we aren't in multi-touch event
        if (this.controller.touchDispatcher.isActive()) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 4;
        // A copy is posted because the detector's event object is recycled after this callback.
        msg.getData().putParcelable("data", MotionEvent.obtain(e));
        MessageDispatcher.dispatch(msg);
        super.onLongPress(e);
    }

    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        this.controller.touchDispatcher.onTouchEvent(e2);

        // Ensure we aren't in multi-touch event
        if (this.controller.touchDispatcher.isActive()) {
            return true;
        }

        Projection proj = this.controller.mapView.getProjection();
        // distanceX and distanceY are the pixels scrolled since the last call; e.g. a center pixel
        // of (240, 400) with distances (10, -5) gives (250, 395), which the projection turns into
        // the new center.
        int x = this.controller.mapView.centerPoint.x + (int) distanceX;
        int y = this.controller.mapView.centerPoint.y + (int) distanceY;
        this.controller.mapView.center = proj.fromPixels(x, y);
        this.controller.mapView.invalidate();

        // The first scroll of a gesture dispatches 21 and later ones dispatch 22; handleTouch
        // dispatches 23 and clears the flag on finger up.
        if (!this.controller.scrolling) {
            MessageDispatcher.dispatchWhat(21);
            this.controller.scrolling = true;
        } else {
            MessageDispatcher.dispatchWhat(22);
        }

        return true;
    }

    public final boolean onSingleTapConfirmed(final MotionEvent event) {
        Projection proj = this.controller.mapView.getProjection();
        GeoPoint2 clicked = proj.fromPixels((int) event.getX(), (int) event.getY());
        if (!this.controller.mapView.moveCenter(clicked)) {
            MessageDispatcher.dispatchWhat(3);
            return false;
        } else {
            return true;
        }
    }
}
