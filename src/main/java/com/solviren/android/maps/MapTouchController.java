package com.solviren.android.maps;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Controller for multi-touch actions on the MapView
 */
final class MapTouchController {

    static final int NONE = 0;

    MultiTouchHandler touchDispatcher;
    private GestureDetector gestureDetector;
    MapView mapView;

    boolean scrolling = false;
    private boolean touching = false;

    PanHandler panHandler = null;

    /**
     * Construct a new MapTouchController associated with the passed MapView
     * 
     * @param map
     *            MapView to associate touch events with
     */
    public MapTouchController(final MapView map) {
        this.mapView = map;
        this.touchDispatcher = new MultiTouchHandler(this);
        // The byte argument only selects the package-level constructor.
        this.gestureDetector = new GestureDetector(new GestureListener(this, (byte) 0));
        panHandler = new PanHandler(this, this.mapView);

        // The pan handler is registered before the zoom handler, so it sees each dispatched event
        // first.
        this.touchDispatcher.listeners.clear();
        this.touchDispatcher.addListener(this.panHandler);
        this.touchDispatcher.addListener(new ZoomHandler(this, this.mapView));
    }

    public static void reset() {
    }

    /**
     * Message 11 marks the start of a pinch-zoom gesture.
     */
    protected static void logGestureStart() {
        MessageDispatcher.dispatchWhat(11);
    }

    /**
     * Handle touch events
     * 
     * @param event
     *            the event
     * @return true if the event was handled, false otherwise
     */
    public final boolean handleTouch(final MotionEvent event) {
        if (this.touchDispatcher.onTouchEvent(event)) {
            return true;
        }
        // A masked action of 1 is ACTION_UP. A scroll in progress is ended with message 23 before
        // touch state is cleared.
        if (((event.getAction() & this.touchDispatcher.actionMask) == 1)) {
            if (this.scrolling) {
                MessageDispatcher.dispatchWhat(23);
                this.scrolling = false;
            }
            this.touching = false;
        }

        if (this.gestureDetector != null) {
            return this.gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
