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
public final class ab implements View.OnKeyListener {

  private MapView a;
  private x b;
  private ac c;

  /**
   * Constructs an instance of the <code>ab</code> class.
   * 
   * @param mapView the <code>MapView</code> object for this key handler
   */
  ab(MapView mapView) {
    this.a = mapView;
    b = new x(mapView);
    c = new ac(this, mapView);
  }

  public void a() {
    c.a();
  }

  /**
   * Converts the given pixel offset from the map view's a() point into a map
   * point and hands it to the touch handler.
   * 
   * @param offsetX the horizontal offset amount in pixels
   * @param offsetY the vertical offset amount in pixels
   */
  public void a(int offsetX, int offsetY) {
    be proj = a.g();
    c.a(proj.a(
        offsetX + a.a().x, offsetY + a.a().y));
  }

  /**
   * Hands the point to the zoom animator.
   * 
   * @param gp the point
   */
  public void a(r gp) {
    b.a(gp);
  }

  /**
   * Cancels the running task of the zoom animator.
   */
  public void b() {
    b.a.a(false);
  }

  /**
   * Starts zooming the <code>MapView</code> in by one level around the X,Y
   * coordinates.
   * 
   * @param centerX the zoom center X coordinate
   * @param centerY the zoom center Y coordinate
   * @return true if the new zoom level is valid
   */
  public boolean b(int centerX, int centerY) {
    int fromIndex = (int) Math.round(a.h() - ce.a(a.e));
    Point screenPt = new Point(centerX, centerY);
    boolean isValidZoom = a.a(a.h() + 1);
    if (isValidZoom) {
      b.a(fromIndex, a.h() + 1, a.e, screenPt, false);
    }
    return isValidZoom;
  }

  /**
   * Starts zooming the <code>MapView</code> in by one level around the point
   * returned by its a() method.
   * 
   * @return true if the new zoom level is valid
   */
  public boolean c() {
    return b(a.a().x, a.a().y);
  }

  /**
   * Starts zooming the <code>MapView</code> out by one level around the X,Y
   * coordinates.
   * 
   * @param centerX the zoom center X coordinate
   * @param centerY the zoom center Y coordinate
   * @return true if the new zoom level is valid
   */
  public boolean c(int centerX, int centerY) {
    int fromIndex = (int) Math.round(a.h() - ce.a(a.e));
    Point screenPt = new Point(centerX, centerY);
    boolean isValidZoom = a.a(a.h() - 1);
    if (isValidZoom) {
      b.a(fromIndex, a.h() - 1, a.e, screenPt, false);
    }
    return isValidZoom;
  }

  /**
   * Starts zooming the <code>MapView</code> out by one level around the point
   * returned by its a() method.
   * 
   * @return true if the new zoom level is valid
   */
  public boolean d() {
    return c(a.a().x, a.a().y);
  }

  /**
   * Returns the zoom animator.
   * 
   * @return the zoom animator
   */
  x e() {
    return b;
  }

  /**
   * Clears the references to the map view and the zoom animator.
   */
  void f() {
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
