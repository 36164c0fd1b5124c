package com.solviren.android.maps;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The ZoomHandler is responsible for managing pinch zooms using multiple touch events.
 * Scrolling is managed by the GestureDetector in MapTouchController so this handler
 * ignores single touch events.
 */
public final class ZoomHandler extends BaseTouchHandler {

    ArrayList touchPoints = new ArrayList();
    PointF pivot = null;
    private float zoomScale = 1.0F;
    private float lastZoomScale = 1.0F;
    private boolean zooming = false;
    private MapView mapView;
    final MapTouchController controller3;

    /**
     * Construct the ZoomHandler with a given controller
     * 
     * @param controller
     *            controller that owns this handler
     */
    public ZoomHandler(MapTouchController controller, MapView mapView) {
        super(controller);
        this.controller3 = controller;
        this.mapView = mapView;
    }

    /**
     * Detect a pinch event and check that we are still in a pinch motion
     * 
     * @param event
     *            MotionEvent received
     * @param aPoints
     *            list of points in normalized coords
     * @return true if we should capture this event from the wrapping control
     */
    public final boolean onTouch(final MotionEvent event, final MultiTouchHandler dispatcher, final PointF[] aPoints) {

        if (this.touchPoints.size() != 0) {
            int codeType = event.getAction() & dispatcher.getActionMask();
            // ACTION_MOVE
            if (codeType == MotionEvent.ACTION_MOVE) {
                float previousDistance = ZoomUtils.distance((PointF) this.touchPoints.get(0),
                        (PointF) this.touchPoints.get(1));

                float currentDistance = ZoomUtils.distance(aPoints[0], aPoints[1]);

                // modify our zoomScale member
                this.zoomScale *= currentDistance / previousDistance;
                // A scale whose rounded zoom level would be invalid is rolled back to the last
                // accepted scale, so the view stops at the zoom limit.
                if (this.mapView.isValidZoom((int) Math.round(this.mapView.getZoomLevel()
                        + ZoomUtils.zoomDelta(this.zoomScale)))) {
                    if (!this.zooming) {
                        MapTouchController.logGestureStart();
                        this.zooming = true;
                    }

                    this.mapView.setZoomScale(this.zoomScale, this.pivot.x, this.pivot.y);
                    this.mapView.invalidate();

                    this.lastZoomScale = this.zoomScale;
                } else {
                    this.zoomScale = this.lastZoomScale;
                }

                syncPoints(this.touchPoints, aPoints);
            }

            return true;
        } else {
            syncPoints(this.touchPoints, aPoints);
            // Starts from the map's current scale, so a new pinch continues any scale already
            // applied.
            this.zoomScale *= this.mapView.zoomScale;
            this.lastZoomScale = this.zoomScale;
            this.pivot = computeCenter(this.touchPoints);
            return true;
        }
    }

    public final boolean reset() {
        this.touchPoints.clear();
        if (this.zooming) {
            int zoomBase = this.mapView.getZoomLevel();
            int newZoom = (int) Math.round(zoomBase + ZoomUtils.zoomDelta(this.zoomScale));
            this.mapView.getPanner().getAnimator().animateZoom(zoomBase, newZoom, this.zoomScale,
                    new Point((int) this.pivot.x, (int) this.pivot.y), true);
            this.zooming = false;
        }
        // reset zoom related variables
        this.zoomScale = 1.0F;
        this.lastZoomScale = 1.0F;

        return true;
    }
}
