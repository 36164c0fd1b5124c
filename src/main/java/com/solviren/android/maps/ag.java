package com.solviren.android.maps;

import android.widget.ZoomButtonsController;

/**
 * Zoom button listener that zooms the map in or out by one level.
 */
final class ag implements ZoomButtonsController.OnZoomListener {

  final MapView a;

  ag(MapView mapView) {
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
      a.o.c();
    } else {
      a.o.d();
    }
  }

}
