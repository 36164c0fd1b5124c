package com.solviren.android.maps;

import android.widget.ZoomButtonsController;

/**
 * Zoom button listener that zooms the map in or out by one level.
 */
final class MapZoomListener implements ZoomButtonsController.OnZoomListener {

  final MapView a;

  MapZoomListener(MapView mapView) {
    this.a = mapView;
  }

  /**
   * Nothing to do on visibility change event.
   */
  public void onVisibilityChanged(boolean visible) {
    // Nothing to do
  }

  /**
   * Handles zoom in and out events.
   */
  public void onZoom(boolean zoomIn) {
    if (zoomIn) {
      a.panner.zoomIn();
    } else {
      a.panner.zoomOut();
    }
  }

}
