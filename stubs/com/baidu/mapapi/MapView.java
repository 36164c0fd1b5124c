/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; the real SDK draws with a native
 * engine that no registry serves). Plain Java written from the project's callers.
 *
 * MapView: the map view used as a layout tag. It shows the in-tree MapOverlayView (engine frame
 * plus overlays; it gets the map's touches, keys and trackball) and optional zoom buttons, and
 * keeps the map state: centre and zoom level in a Web-Mercator pixel grid of 256-pixel tiles,
 * which its Projection and MapController use.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.List;

public class MapView extends ViewGroup {

	public enum ReticleDrawMode {
		DRAW_RETICLE_UNDER, DRAW_RETICLE_OVER, DRAW_RETICLE_NEVER
	}

	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 18;

	private final MapOverlayView overlayView;
	private final MapController controller;
	private ZoomControls zoomControls;
	private int zoomLevel = 12;
	private double centerLatitude = 0;
	private double centerLongitude = 0;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Mj.screenDensity = context.getResources().getDisplayMetrics().density;
		Mj.mapView = this;
		overlayView = new MapOverlayView(context, this);
		addView(overlayView);
		controller = new MapController(this);
	}

	public int getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public MapController getController() {
		return controller;
	}

	public List getOverlays() {
		return overlayView.getOverlays();
	}

	public Projection getProjection() {
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				double worldX = toWorldX(centerLongitude) + x - getWidth() / 2;
				double worldY = toWorldY(centerLatitude) + y - getHeight() / 2;
				return new GeoPoint((int) Math.round(1E6 * toLatitude(worldY)),
						(int) Math.round(1E6 * toLongitude(worldX)));
			}
		};
	}

	/** Shows or hides zoom-in/zoom-out buttons at the bottom right of the map. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					overlayView.setZoomLevel(zoomLevel + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					overlayView.setZoomLevel(zoomLevel - 1);
				}
			});
			addView(zoomControls);
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	/** Called by MapOverlayView before each frame: lets the engine render a pending frame. */
	void prepareDraw() {
		if (Mj.needRedraw != 0 && Mj.redraw()) {
			overlayView.pixelsDirty = true;
		}
	}

	void setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		refresh();
	}

	void setCenter(GeoPoint point) {
		centerLatitude = point.latitudeE6 / 1E6;
		centerLongitude = point.longitudeE6 / 1E6;
		refresh();
	}

	/** Moves the map so that the point dx, dy pixels from the centre becomes the centre. */
	void scroll(int dx, int dy) {
		centerLatitude = toLatitude(toWorldY(centerLatitude) + dy);
		centerLongitude = toLongitude(toWorldX(centerLongitude) + dx);
		refresh();
	}

	/** Screen pixel of a geographic point. */
	Point toPixels(GeoPoint point) {
		double x = toWorldX(point.longitudeE6 / 1E6) - toWorldX(centerLongitude) + getWidth() / 2;
		double y = toWorldY(point.latitudeE6 / 1E6) - toWorldY(centerLatitude) + getHeight() / 2;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	void refresh() {
		Mj.needRedraw = 1;
		overlayView.postInvalidate();
	}

	private double worldSize() {
		return 256.0 * (1 << zoomLevel);
	}

	private double toWorldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize();
	}

	private double toWorldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	private double toLongitude(double worldX) {
		return worldX / worldSize() * 360.0 - 180.0;
	}

	private double toLatitude(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * worldY / worldSize())));
	}

	/** Touches (pan, pinch, double tap, overlay taps), keys and trackball go to MapOverlayView. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return overlayView.handleTouch(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return overlayView.onKeyDownOverlays(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return overlayView.onKeyUpOverlays(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return overlayView.handleTrackball(event) || super.onTrackballEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		overlayView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		if (zoomControls != null) {
			zoomControls.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		overlayView.layout(0, 0, r - l, b - t);
		if (zoomControls != null) {
			zoomControls.layout(r - l - zoomControls.getMeasuredWidth(), b - t - zoomControls.getMeasuredHeight(),
					r - l, b - t);
		}
	}
}
