/*
 * Stretches a drawable over a geographic bounding box. draw projects the box's north-east and
 * south-west corners to pixels, applies the view's center offset, and paints the drawable only
 * where that rectangle meets the canvas clip. Touch and tap report a hit when the point falls
 * inside the box. destroy recycles a BitmapDrawable's bitmap and clears both fields, after which
 * draw and the hit tests do nothing.
 */
package com.solviren.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class DrawableOverlay extends Overlay {
	private Drawable drawable;
	private BoundingBox bounds;

	@Override
	public final void destroy() {
		if (drawable != null && (drawable instanceof BitmapDrawable)) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
		drawable = null;
		bounds = null;
	}

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean flag) {
		if (bounds == null) {
			return;
		}
		if (drawable == null) {
			return;
		}
		// Nothing is drawn when flag is true; ZoomLimitedOverlay passes the flag through
		// unchanged.
		if (flag) {
			return;
		}
		try {
			android.graphics.Rect clipped = canvas.getClipBounds();
			// This save is balanced by the restore in the finally block, so the canvas state is
			// put back even if projection throws.
			canvas.save();
			if (mapview.getMapRotation() != 0.0F) {
				int oldSaveCount = -1;
				// When the map is rotated, the clip is replaced by the full view rectangle unless
				// the clip already matches both view dimensions.
				if (clipped.width() == mapview.getWidth()) {
					if (clipped.height() != mapview.getHeight()) {
						oldSaveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
						canvas.clipRect(0.0F, 0.0F, mapview.getWidth(), mapview.getHeight(), Region.Op.REPLACE);
					}
				} else {
					oldSaveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
					canvas.clipRect(0.0F, 0.0F, mapview.getWidth(), mapview.getHeight(), Region.Op.REPLACE);
				}
				canvas.rotate(mapview.getMapRotation(), mapview.centerPoint.x, mapview.centerPoint.y);
				if (oldSaveCount != -1) {
					canvas.restore();
				}
			}

			BoundingBox box = bounds;
			Projection projection = mapview.getProjection();
			// The corners are projected with the unclipped delegate; the center offset is then
			// applied once through the ClippedProjection.
			if (projection instanceof ClippedProjection) {
				projection = ((ClippedProjection) projection).getDelegate();
			}
			Point point1 = projection.toPixels(box.northEast, null);
			Point point2 = projection.toPixels(box.southWest, null);
			Rect rect1 = new Rect(point1.x, point1.y, point2.x, point2.y);
			((ClippedProjection) mapview.getProjection()).applyCenterOffsetRect(rect1);
			// Drawing is skipped when the projected box lies entirely outside the current clip.
			if (Rect.intersects(rect1, clipped)) {
				drawable.setBounds(rect1);
				drawable.draw(canvas);
			}
		} finally {
			canvas.restore();
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionevent, MapView mapview) {
		if (target == null || bounds == null) {
			return false;
		}
		// The touch pixel is converted back to a geographic point, and the event is consumed only
		// if that point is inside the box.
		GeoPoint2 geopoint = mapview.getProjection().fromPixels((int) motionevent.getX(), (int) motionevent.getY());
		if (bounds.contains(geopoint)) {
			OverlayTarget touchTarget = target;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean onTap(GeoPoint2 geopoint, MapView mapview) {
		if (bounds != null && bounds.contains(geopoint)) {
			if (host != null) {
				OverlayHost tapHost = host;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
