package com.solviren.android.maps;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of a <code>MapView</code> object that also starts zoom
 * animations and hands touch points to its touch handler.
 * <p>
 * <b>Note:</b> This class constructs the zoom animator for a
 * <code>MapView</code> object.
 */
public final class MapKeyHandler implements View.OnKeyListener {

  private MapView a;
  private MapAnimator b;
  private MapPanner c;

  /**
   * Constructs an instance of the <code>MapKeyHandler</code> class.
   * 
   * @param mapView the <code>MapView</code> object for this key handler
   */
  MapKeyHandler(MapView mapView) {
    this.a = mapView;
    b = new MapAnimator(mapView);
    c = new MapPanner(this, mapView);
  }

  /**
   * Lets the map settle at the center just set: a running pan or zoom animation is stopped.
   */
  public void settle() {
    c.settle();
  }

  /**
   * Converts the given pixel offset from the map view's center pixel into a map
   * point and pans the map there.
   * 
   * @param offsetX the horizontal offset amount in pixels
   * @param offsetY the vertical offset amount in pixels
   */
  public void dispatchTouch(int offsetX, int offsetY) {
    Projection proj = a.getProjection();
    c.panTo(proj.fromPixels(
        offsetX + a.getCenterPixel().x, offsetY + a.getCenterPixel().y));
  }

  /**
   * Moves the map center to the point through the animator.
   * 
   * @param gp the point
   */
  public void moveCenter(GeoPoint2 gp) {
    b.moveCenter(gp);
  }

  /**
   * Cancels the running task of the zoom animator.
   */
  public void stopAnimation() {
    b.stop();
  }

  /**
   * Starts zooming the <code>MapView</code> in by one level around the X,Y
   * coordinates.
   * 
   * @param centerX the zoom center X coordinate
   * @param centerY the zoom center Y coordinate
   * @return true if the new zoom level is valid
   */
  public boolean zoomInAt(int centerX, int centerY) {
    int fromIndex = (int) Math.round(a.getZoomLevel() - ZoomUtils.zoomDelta(a.zoomScale));
    Point screenPt = new Point(centerX, centerY);
    boolean isValidZoom = a.isValidZoom(a.getZoomLevel() + 1);
    if (isValidZoom) {
      b.animateZoom(fromIndex, a.getZoomLevel() + 1, a.zoomScale, screenPt, false);
    }
    return isValidZoom;
  }

  /**
   * Starts zooming the <code>MapView</code> in by one level around the point
   * returned by its getCenterPixel() method.
   * 
   * @return true if the new zoom level is valid
   */
  public boolean zoomIn() {
    return zoomInAt(a.getCenterPixel().x, a.getCenterPixel().y);
  }

  /**
   * Starts zooming the <code>MapView</code> out by one level around the X,Y
   * coordinates.
   * 
   * @param centerX the zoom center X coordinate
   * @param centerY the zoom center Y coordinate
   * @return true if the new zoom level is valid
   */
  public boolean zoomOutAt(int centerX, int centerY) {
    int fromIndex = (int) Math.round(a.getZoomLevel() - ZoomUtils.zoomDelta(a.zoomScale));
    Point screenPt = new Point(centerX, centerY);
    boolean isValidZoom = a.isValidZoom(a.getZoomLevel() - 1);
    if (isValidZoom) {
      b.animateZoom(fromIndex, a.getZoomLevel() - 1, a.zoomScale, screenPt, false);
    }
    return isValidZoom;
  }

  /**
   * Starts zooming the <code>MapView</code> out by one level around the point
   * returned by its getCenterPixel() method.
   * 
   * @return true if the new zoom level is valid
   */
  public boolean zoomOut() {
    return zoomOutAt(a.getCenterPixel().x, a.getCenterPixel().y);
  }

  /**
   * Returns the zoom animator.
   * 
   * @return the zoom animator
   */
  MapAnimator getAnimator() {
    return b;
  }

  /**
   * Clears the references to the map view and the zoom animator.
   */
  void release() {
    a = null;
    b = null;
  }

  /**
   * Ignores all key events.
   * 
   * @param view the view generating the event
   * @param keyCode the key code of the event
   * @param event the event
   * @return false
   */
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    return false;
  }
  
}
