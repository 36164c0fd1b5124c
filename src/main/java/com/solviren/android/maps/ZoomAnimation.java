/*
 * Animates a zoom between two integer levels as a MapTask. onStart computes the target scale and,
 * when the anchor is off-center, the geographic point under the anchor. shouldContinue applies a
 * linearly interpolated scale around the anchor until the delay has passed. onFinish commits the
 * final level, re-centers the map relative to the anchor, ends the pinch zoom, and broadcasts
 * message 12; message 11 is broadcast at start unless pinchZooming2 is set.
 */
package com.solviren.android.maps;

import android.graphics.Point;

final class ZoomAnimation extends MapTask {
	private int startZoom;
	private int endZoom;
	private float startScale;
	private float currentScale;
	private float targetScale;
	private GeoPoint2 pendingCenter;
	private Point anchorPoint;
	private float scaleDelta;
	private long startTime;

	private ZoomAnimation(MapView mapview) {
		super(mapview);
		startScale = 1.0F;
		currentScale = 1.0F;
		targetScale = 1.0F;
		startTime = 0L;
	}

	public ZoomAnimation(MapView mapview, int startZoom, int endZoom, float startScale, Point anchorPoint) {
		this(mapview);
		this.startZoom = startZoom;
		this.endZoom = endZoom;
		this.startScale = startScale;
		currentScale = startScale;
		this.anchorPoint = anchorPoint;
	}

	@Override
	public final void onStart() {
		// A zero delay is reset before timing starts, because shouldContinue divides by
		// getDelay().
		if (getDelay() == 0) {
			resetDelay();
		}
		if (!mapView.pinchZooming2) {
			MessageDispatcher.dispatchWhat(11);
		}
		if (anchorPoint.x != mapView.getCenterPixel().x || anchorPoint.y != mapView.getCenterPixel().y) {
			pendingCenter = mapView.getProjection().fromPixels(anchorPoint.x, anchorPoint.y);
		}
		// Example: zooming from level 10 to 12 gives a target of 4.0, so from a start scale of 1.0
		// the delta is 3.0.
		targetScale = (float) Math.pow(2D, endZoom - startZoom);
		scaleDelta = targetScale - startScale;
		startTime = System.currentTimeMillis();
	}

	@Override
	public final boolean shouldContinue() {
		float f = System.currentTimeMillis() - startTime;
		// Once time runs out but the target has not been reached, elapsed time is clamped to the
		// delay so one last frame lands exactly on the target; the next call then returns false.
		if (f > getDelay() && currentScale != targetScale) {
			f = getDelay();
		} else if (f > getDelay()) {
			return false;
		}
		currentScale = startScale + (f / getDelay()) * scaleDelta;
		MapView mapview = mapView;
		float f1 = currentScale;
		float f2 = currentScale;
		mapview.setZoomScale(currentScale, anchorPoint.x, anchorPoint.y);
		return true;
	}

	@Override
	public final void onFinish() {
		mapView.zoomScale = currentScale;
		mapView.setZoom(endZoom);
		if (pendingCenter != null) {
			mapView.center = pendingCenter;
			Point point = mapView.getCenterPixel();
			// Mirrors the anchor across the center: with a center x of 240 and an anchor x of 300,
			// the new center pixel x is 180.
			int i = point.x + (point.x - anchorPoint.x);
			int j = point.y + (point.y - anchorPoint.y);
			mapView.center = mapView.getProjection().fromPixels(i, j);
			pendingCenter = null;
		}
		mapView.endPinchZoom();
		MessageDispatcher.dispatchWhat(12);
	}
}
