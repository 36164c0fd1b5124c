package com.solviren.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Layout parameters for views placed on a MapView, either at a geographical
 * point or at pixel offsets.
 */
public class MapView$LayoutParams extends ViewGroup.LayoutParams {
  
  /**
   * Geographical point at which the view is placed.
   */
  public GeoPoint2 geoPoint;
  
  /**
   * Creates layout parameters with a size and pixel offsets, centered on the offset point.
   */
  public MapView$LayoutParams(final int width, final int height, final int x, final int y) {
    // Gravity 3 centers the child on both axes at the offset point.
    super(width, height);
    offsetX = x;
    offsetY = y;
    gravity = 3;
  }
  
  /**
   * Reads the x, y and geoPoint attributes of an XML layout entry.
   */
  public MapView$LayoutParams(final Context c, final AttributeSet attr) {
    super(c, attr);
    // Missing x or y is stored as Integer.MAX_VALUE, which layout treats as unset.
    this.offsetX = attr.getAttributeIntValue("http://schemas.solviren.com/apk/res/mapquest",  "x", Integer.MAX_VALUE);
    this.offsetY = attr.getAttributeIntValue("http://schemas.solviren.com/apk/res/mapquest",  "y", Integer.MAX_VALUE);
    
    final String geoPointString = attr.getAttributeValue("http://schemas.solviren.com/apk/res/mapquest",  "geoPoint");
    // Expects "latitude,longitude" as decimals; an unparsable value is logged and the view stays
    // in offset mode.
    if (geoPointString != null && geoPointString.length() > 0) {
      final String[] geoPointArray = geoPointString.split(",");
      if (geoPointArray.length > 1) {
        try {
          this.geoPoint =
            new GeoPoint2(Double.parseDouble(geoPointArray[0].trim()), Double.parseDouble(geoPointArray[1].trim()));
          positionMode = 0;
        } catch (NumberFormatException e) {
          Log.e(MapView.LOGTAG, "Invalid value for geoPoint attribute : " + geoPointString);
        }
      }
    }
  }
  
  /**
   * Copies the given layout parameters, including the map specific values if present.
   */
  public MapView$LayoutParams(final ViewGroup.LayoutParams source) {
    super(source);
    // Plain params give default map values: unset offsets, offset mode and centered gravity.
    if (source instanceof MapView$LayoutParams) {
      final MapView$LayoutParams lp = (MapView$LayoutParams) source;
      offsetX = lp.offsetX;
      offsetY = lp.offsetY;
      geoPoint = lp.geoPoint;
      positionMode = lp.positionMode;
      gravity = lp.gravity;
    }
  }
  
  /**
   * Creates wrap-content layout parameters placed at the given geographical point.
   */
  public MapView$LayoutParams(final GeoPoint2 gp) {
    super(WRAP_CONTENT, WRAP_CONTENT);
    geoPoint = gp;
    gravity = 3;
    // A null point leaves the params in offset mode.
    if (gp != null) {
      positionMode = 0;
    }
  }
  
  /** Horizontal pixel offset; Integer.MAX_VALUE when unset */
  public int offsetX = Integer.MAX_VALUE;
  
  /** Vertical pixel offset; Integer.MAX_VALUE when unset */
  public int offsetY = Integer.MAX_VALUE;
  /**
   * Position mode of the view: 0 places it at the geo point,
   * any other value at the pixel offsets.
   */
  public int positionMode = 1;
  
  /**
   * Gravity bits of the view: 0x20 bottom, 0x10 top, 8 right, 4 left,
   * 1 center horizontal, 2 center vertical.
   */
  public int gravity = 3;
  
}
