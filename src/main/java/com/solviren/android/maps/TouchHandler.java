package com.solviren.android.maps;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * This abstraction provides common accessors for a generic multi-touch event handler.
 */
public interface TouchHandler {

    /**
     * Reset the handler's state.
     */
    boolean reset();

    /**
     * Check that we are still in a touch motion.
     *
     * @param event
     * MotionEvent received
     * @param aPoints
     * list of points in normalized coords
     *
     * @return true if we should capture this event from the wrapping control
     */
    boolean onTouch(final MotionEvent event, final MultiTouchHandler dispatcher, final PointF[] aPoints);
}
