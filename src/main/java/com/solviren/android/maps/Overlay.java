/*
 * Base type for layers drawn on a map view; subclasses override the draw, tap, touch and destroy
 * hooks, whose defaults draw nothing and consume no events. alignDrawable places a drawable's
 * bounds relative to the drawing origin, and the z-index and name are read by OverlayList for
 * ordering and replacement.
 */
package com.solviren.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class Overlay {
	protected OverlayHost host;
	protected OverlayTarget target;

	private int zIndex = 0;
	
	private String name = "";
	
	/**
	 * Sets the drawable's bounds around the origin according to the gravity bits.
	 */
    public static Drawable alignDrawable(Drawable drawable, int gravity) {
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			int x1 = -(width >> 1);
			int x2 = x1 + width;
			int y1 = -(height >> 1);
			int y2 = y1 + height;
			// Each pass handles one set gravity bit, at most three: 1 and 2 center horizontally
			// and vertically, 32 puts the drawable above the origin, 16 below, 8 to its left and 4
			// to its right. Gravity 33 on a 20x30 drawable gives bounds (-10, -30, 10, 0).
			for (int i = 0; gravity != 0 && i++ < 3;) {
				if ((gravity & 1) > 0) {
					x1 = -(width >> 1);
					x2 = x1 + width;
					gravity ^= 1;
				} else if ((gravity & 2) > 0) {
					y1 = -(height >> 1);
					y2 = y1 + height;
					gravity ^= 2;
				} else if ((gravity & 32) > 0) {
					y1 = -height;
					y2 = 0;
					gravity ^= 32;
				} else if ((gravity & 16) > 0) {
					y1 = 0;
					y2 = height;
					gravity ^= 16;
				} else if ((gravity & 8) > 0) {
					x1 = -width;
					x2 = 0;
					gravity ^= 8;
				} else if ((gravity & 4) > 0) {
					x1 = 0;
					x2 = width;
					gravity ^= 4;
				}
			}
			drawable.setBounds(x1, y1, x2, y2);
		}
		return drawable;
    }
	
	public void draw(Canvas canvas, MapView mapview, boolean flag) {
	}

    public boolean draw(Canvas canvas, MapView mapview, boolean flag, long l)
    {
        draw(canvas, mapview, flag);
        return false;
    }

    public void destroy() {
    }

    public boolean onTap(GeoPoint2 geopoint2, MapView mapview) {
		return false;
    }

    public boolean onTouchEvent(MotionEvent motionevent, MapView mapview) {
		return false;
    }

	public final int getZIndex() {
		return zIndex;
	}
	
	public final String getName() {
		return name;
	}
}
