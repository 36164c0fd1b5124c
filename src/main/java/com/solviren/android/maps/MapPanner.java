package com.solviren.android.maps;

/**
 * Pan part of a MapKeyHandler: moves the map center for key and trackball pans, telling the
 * view's listeners that a move started (21) and ended (23).
 */
final class MapPanner {
    final MapKeyHandler keyHandler;
    final MapView mapView;

    MapPanner(MapKeyHandler keyHandler, MapView mapView) {
        this.keyHandler = keyHandler;
        this.mapView = mapView;
    }

    final void panTo(GeoPoint2 point) {
        MessageDispatcher.dispatchWhat(21);
        mapView.center = point;
        mapView.postInvalidate();
        MessageDispatcher.dispatchWhat(23);
    }

    /**
     * Stops a running animation so the map stays at the center just set.
     */
    final void settle() {
        keyHandler.getAnimator().stop();
    }
}
