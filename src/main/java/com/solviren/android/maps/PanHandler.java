package com.solviren.android.maps;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Handle pan events
 */
public final class PanHandler extends BaseTouchHandler {

    final MapTouchController controller2;
    private boolean pending = false;
    private long lastTapTime = -1;
    private MapView mapView;

    /**
     * Construct the PanHandler with a given controller
     * 
     * @param controller
     *            controller that owns this handler
     */
    public PanHandler(MapTouchController controller, MapView mapView) {
        super(controller);
        this.controller2 = controller;
        this.mapView = mapView;
    }

    /**
     * A tap counts as recent for one second after the last pointer-down. A value of -1 gives a
     * large difference, so it reads as not recent.
     */
    public final boolean isRecentTap() {
        if ((System.currentTimeMillis() - this.lastTapTime) < 1000) {
            return true;
        }
        return false;
    }

    /**
     * check that we are still in a pan motion
     * 
     * @param event
     *            MotionEvent received
     * @param aPoints
     *            list of points in normalized coords
     * @return true if we should capture this event from the wrapping control
     */
    public final boolean onTouch(final MotionEvent event, final MultiTouchHandler dispatcher, final PointF[] aPoints) {
        boolean handled = false;

        // Get action code
        int codeType = event.getAction() & dispatcher.getActionMask();

        if (codeType == MotionEvent.ACTION_MOVE) {
            lastTapTime = -1;
        } else if (codeType == dispatcher.getActionPointerDown()) {
            // The first pointer-down only starts the timer.
            if (lastTapTime == -1) {
                lastTapTime = System.currentTimeMillis();
                return false;
            } else if (((System.currentTimeMillis() - lastTapTime) < 1000) && aPoints.length == 2) {
                ArrayList points = new ArrayList();
                syncPoints(points, aPoints);

                PointF center = computeCenter(points);
                this.mapView.getPanner().zoomOutAt((int) center.x, (int) center.y);
            }
            lastTapTime = System.currentTimeMillis();
        }

        return handled;
    }

    public final boolean reset() {
        return false;
    }
}
