/*
 * Shows a map image held in a 16-bit bitmap and draws a list of overlays on top of it, turning
 * touches into drags, pinch zooms and double-tap zooms. The bitmap and pixel buffers are static,
 * so every instance shares them. resizeBuffers sizes them and hands pixelArray to
 * Mj.renderUpdateScreen, and onDraw copies that array into the bitmap whenever pixelsDirty is set.
 * touchState drives drawing: 0 is idle, 1 is pinching, 2 settles a released pinch to a whole zoom
 * step, and 3 animates a zoom started by zoomAt. Key, trackball, touch and tap events go to
 * overlays from last to first, and the first one that returns true stops the search.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class MapOverlayView extends View {
	// these are here to allow for Android class less than 5
	private static Method pointerCountMethod = null;
	private static Method yMethod = null;
	private static Method xMethod = null;
	// the map image buffer
	private static Bitmap mapBitmap = null;
	/**
	 * pixelArray and pixelBuffer only grow: pixelCapacity records their size, so a smaller layout
	 * reuses them.
	 */
	private static ShortBuffer pixelBuffer = null;
	private static short[] pixelArray = null;
	private static int pixelCapacity = 0;
	/**
	 * The aligned size last allocated; resizeBuffers returns early while the size stays the same.
	 */
	private static int bufferWidth = 0;
	private static int bufferHeight = 0;
	boolean pixelsDirty = false;
	int panCount = 0;
	/**
	 * Drag offset in pixels from the touch-down point, applied when the bitmap is drawn and
	 * cleared on up and on each fresh frame.
	 */
	int offsetX = 0;
	int offsetY = 0;
	private int downX = 0;
	private int downY = 0;
	private int lastTapX = 0;
	private int lastTapY = 0;
	private MapView mapView = null;
	private List overlays = new ArrayList();

	private boolean dragging = false;
	private boolean doubleTapEnabled = true;
	private long tapCount = 0;
	private long firstTapTime = 0;
	private long lastTapTime = 0;

	/**
	 * Scale used while a pinch or animated zoom is in progress; 1.0 means the bitmap is drawn
	 * unscaled and overlays are shown.
	 */
	double scale = 1.0;

	// pinch zoom states
	private int touchState = 0;
	private float firstPointerX;
	private float firstPointerY;
	private float secondPointerX;
	private float secondPointerY;
	/**
	 * Zoom centre in bitmap coordinates, used for scaling and for the offsets sent in requestZoom.
	 */
	int pivotX = 0;
	int pivotY = 0;
	/**
	 * Half the distance between the two fingers; pinchStartDistance is the value when the pinch
	 * began, so their ratio gives the scale.
	 */
	private float pinchDistance;
	private float pinchStartDistance;
	/**
	 * Zoom steps queued by zoomAt; sign gives the direction, and the value is sent and cleared
	 * when the animation ends.
	 */
	private int pendingZoom = 0;

	// user display lock
	private boolean drawLocked = false;

	// zoom mode strategy
	private int zoomMode = 0;

	// misc drawing
	private Paint borderPaint = new Paint();

	private MapView.ReticleDrawMode reticleMode = MapView.ReticleDrawMode.DRAW_RETICLE_OVER;

	public MapOverlayView(Context context, MapView mapView) {
		super(context);
		this.mapView = mapView;

		// init stuff
		borderPaint.setColor(Color.GRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	private void drawOverlays(Canvas canvas) {
		/* 将时间单位转换成毫秒 */
		long l1 = 1000L * System.nanoTime() / 1000000000L;

		/* 绘画所有图层 */
		for (Object overlay : this.overlays) {
			((Overlay) overlay).draw(canvas, this.mapView, false, l1);
		}
	}

	void recycleBitmap() {
		if (mapBitmap != null && !mapBitmap.isRecycled()) {
			mapBitmap.recycle();
		}
		// Zeroing the sizes makes the next resizeBuffers reallocate even when the layout size has
		// not changed.
		bufferWidth = 0;
		bufferHeight = 0;
		mapBitmap = null;
	}

	void setZoomLevel(int zoomLevel) {
		int minZoomLevel = this.mapView.getMinZoomLevel();
		int maxZoomLevel = this.mapView.getMaxZoomLevel();
		// Levels outside the map view's range are ignored without notice.
		if ((zoomLevel >= minZoomLevel) && (zoomLevel <= maxZoomLevel)) {
			Mj.MapProc(4098, zoomLevel, 1);
		}
	}

	void setDoubleTapEnabled(boolean isEnabled) {
		this.doubleTapEnabled = isEnabled;
	}

	void handleFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
	}

	void setZoomMode(int mode) {
		this.zoomMode = mode;
	}

	void setDrawLocked(boolean drawLocked) {
		this.drawLocked = drawLocked;
	}

	boolean getDoubleTapEnabled() {
		return this.doubleTapEnabled;
	}

	boolean hasLocationOverlay() {
		// Walks the list backwards, like the event dispatchers below, so the most recently added
		// overlay is checked first.
		for (int i = -1 + this.overlays.size(); i >= 0; i--) {
			if ((Overlay) this.overlays.get(i) instanceof MyLocationOverlay) {
				return true;
			}
		}
		return false;
	}

	final public List getOverlays() {
		return this.overlays;
	}

	boolean onKeyDownOverlays(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		for (int i = -1 + this.overlays.size(); i >= 0; i--) {
			// Stops at the first overlay that consumes the key; the result is false only if none
			// did.
			keyDown = ((Overlay) this.overlays.get(i)).onKeyDown(keyCode, event, this.mapView);
			if (keyDown)
				break;
		}
		return keyDown;
	}

	boolean onKeyUpOverlays(int keyCode, KeyEvent event) {
		boolean keyUp = false;
		for (int i = -1 + this.overlays.size(); i >= 0; i--) {
			keyUp = ((Overlay) this.overlays.get(i)).onKeyUp(keyCode, event, this.mapView);
			if (keyUp)
				break;
		}
		return keyUp;
	}

	boolean handleTrackball(MotionEvent event) {
		boolean trackball = false;
		for (int i = -1 + this.overlays.size(); i >= 0; i--) {
			trackball = ((Overlay) this.overlays.get(i)).onTrackballEvent(event, this.mapView);
			if (trackball)
				break;
		}
		return trackball;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Passes position and size, not right and bottom, to resizeBuffers.
		resizeBuffers(left, top, right - left, bottom - top);
	}

	public void zoomAt(int direction, int x, int y) {
		this.pendingZoom += direction;
		// State 3 makes onDraw animate the scale until the queued zoom is sent. Repeated calls add
		// up in pendingZoom.
		this.touchState = 3;
		if (x == 0 && y == 0) {
			// A point of (0,0) means "zoom about the centre"; this reads the bitmap, so
			// resizeBuffers must have run first.
			this.pivotX = mapBitmap.getWidth() / 2;
			this.pivotY = mapBitmap.getHeight() / 2;
		} else {
			this.pivotX = x;
			this.pivotY = y;
		}
		Mj.needRedraw = 1;
		invalidate();
	}

	void requestZoom(int level, int x, int y) {
		int minZoom = this.mapView.getMinZoomLevel();
		int maxZoom = this.mapView.getMaxZoomLevel();
		// level is relative to the current zoom; the step is dropped if the result leaves the
		// allowed range, e.g. current 17, level 2, max 18.
		int newZoom = level + mapView.getZoomLevel();

		if ((newZoom > maxZoom) || (newZoom < minZoom))
			return;

		Bundle bundle = new Bundle();
		bundle.putInt("act", 1001);
		bundle.putInt("opt", 10020600);
		bundle.putInt("level", level);
		bundle.putInt("x", this.pivotX);
		bundle.putInt("y", this.pivotY);
		// dx and dy carry the offset of the zoom centre from the buffer centre, e.g. pivot 300 in
		// a 480-wide buffer gives 60.
		bundle.putInt("dx", x);
		bundle.putInt("dy", y);
		Mj.sendBundle(bundle);
	}

	/*
	 * 视图尺寸变化的时候，要重新分配地图的缓冲区
	 */
	public void resizeBuffers(int x, int y, int newWidth, int newHeight) {
		if ((newHeight <= 0) || (newWidth <= 0)) {
			return;
		}

		// Rounds each side up to a multiple of 4, e.g. 481 becomes 484 while 480 stays 480.
		int newAllignedWidth = 4 * ((3 + newWidth) / 4);
		int newAllignedHeight = 4 * ((3 + newHeight) / 4);

		if ((bufferWidth == newAllignedWidth) && (bufferHeight == newAllignedHeight)) {
			return;
		}

		// Overlays are told the aligned size before any buffer is replaced.
		for (Object overlay : this.overlays) {
			((Overlay) overlay).onMapLayout(x, y, newAllignedWidth, newAllignedHeight);
		}

		// Holds twice the pixel count in shorts, e.g. 480x800 gives 768000.
		int newBufferSize = 2 * (newAllignedWidth * newAllignedHeight);
		if (newBufferSize > pixelCapacity) {
			pixelArray = new short[newBufferSize];
			pixelBuffer = ShortBuffer.allocate(newBufferSize);
			pixelCapacity = newBufferSize;
		}

		if ((mapBitmap != null) && (!mapBitmap.isRecycled())) {
			mapBitmap.recycle();
		}

		// On OutOfMemoryError only a garbage collection is requested; the sizes below are still
		// recorded.
		try {
			mapBitmap = Bitmap.createBitmap(newAllignedWidth, newAllignedHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			System.gc();
			if ((mapBitmap != null) && (!mapBitmap.isRecycled())) {
				mapBitmap.recycle();
			}
		}

		Mj.needRedraw = 1;
		Mj.renderUpdateScreen(pixelArray, newAllignedWidth, newAllignedHeight);

		bufferWidth = newAllignedWidth;
		bufferHeight = newAllignedHeight;
	}

	protected void drawMapBitmap(Canvas canvas) {
		// The grey fill shows wherever a dragged or shrunken bitmap leaves the view uncovered.
		canvas.drawRGB(192, 192, 192);
		Matrix matrix = new Matrix();
		// Zoom mode 1 never scales the bitmap, since that mode sends zoom steps straight away
		// instead of animating.
		if ((this.zoomMode == 1) || (this.scale == 1.0F)) {
			canvas.drawBitmap(mapBitmap, this.offsetX, this.offsetY, null);
		} else {
			double zoomScale = Math.abs(this.scale);
			// Scales about the pinch centre first, then shifts by the drag offset.
			matrix.postScale((float) zoomScale, (float) zoomScale, this.pivotX, this.pivotY);
			matrix.postTranslate(this.offsetX, this.offsetY);
			canvas.drawBitmap(mapBitmap, matrix, null);
		}
	}

	private void drawPlaceholder(Canvas canvas) {
		return;
	}

	protected void drawFrame(Canvas canvas) {
		drawMapBitmap(canvas);
		// 缩放过程中不画图层
		if ((!this.drawLocked) && (this.scale != 1.0D))
			return;
		switch (reticleMode) {
			case DRAW_RETICLE_UNDER:
				drawOverlays(canvas);
				return;
			case DRAW_RETICLE_OVER:
				drawOverlays(canvas);
				return;
			case DRAW_RETICLE_NEVER:
				drawOverlays(canvas);
				return;
		}
		drawOverlays(canvas);
	}

	/************************************************************************
	 * 调用方法:handleTouch 描述:为MapOverlayView提供触控支持,其中的事件主要涉及地图拖动,
	 * 地图缩放,以及地图中Overlay的点击事件
	 * 参数:@param event 参数:@return 参数:boolean 返回类型
	 ***********************************************************************/
	boolean handleTouch(MotionEvent event) {
		int pointerCount = 0;
		// API level 4 and below have no multi-touch, so one pointer is assumed and the reflection
		// is skipped.
		if (Integer.parseInt(Build.VERSION.SDK) <= 4)
			pointerCount = 1;
		else {
			try {
				if (pointerCountMethod == null) {
					Class<?> motionEventClass = Class.forName("android.view.MotionEvent");
					pointerCountMethod = motionEventClass.getMethod("getPointerCount", new Class[0]);
					xMethod = motionEventClass.getMethod("getX", new Class[] { Integer.TYPE });
					yMethod = motionEventClass.getMethod("getY", new Class[] { Integer.TYPE });
				}
				// If reflection fails, pointerCount stays 0 and the event is handled as a single
				// touch.
				pointerCount = ((Integer) pointerCountMethod.invoke(event, new Object[0])).intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pointerCount == 2) {
			try {
				this.firstPointerX = ((Float) xMethod.invoke(event, new Object[] { Integer.valueOf(0) })).floatValue();
				this.firstPointerY = ((Float) yMethod.invoke(event, new Object[] { Integer.valueOf(0) })).floatValue();
				this.secondPointerX = ((Float) xMethod.invoke(event, new Object[] { Integer.valueOf(1) }))
						.floatValue();
				this.secondPointerY = ((Float) yMethod.invoke(event, new Object[] { Integer.valueOf(1) }))
						.floatValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: fingers 120 px apart give 60. The pinch starts only above 30 px times
			// density, i.e. 45 at density 1.5.
			this.pinchDistance = ((float) Math.sqrt((this.firstPointerX - this.secondPointerX)
					* (this.firstPointerX - this.secondPointerX) + (this.firstPointerY - this.secondPointerY)
					* (this.firstPointerY - this.secondPointerY)) / 2.0F);
			if (this.touchState == 0) {
				if (this.pinchDistance > 30.0F * Mj.screenDensity) {
					this.dragging = false;
					// The midpoint of the fingers, moved back by the drag offset into bitmap
					// coordinates.
					this.pivotX = (int) ((this.firstPointerX + this.secondPointerX) / 2.0F - this.offsetX);
					this.pivotY = (int) ((this.firstPointerY + this.secondPointerY) / 2.0F - this.offsetY);
					this.pinchStartDistance = this.pinchDistance;
					this.touchState = 1;
				}
			} else if (this.zoomMode == 1) {
				// Log base 3 of the distance ratio, rounded half away from zero: a ratio of 3
				// gives one step, 1.5 gives none, and 1/3 gives -1. After each step the start
				// distance resets, so further steps need another factor of 3.
				double zoomBy = Math.log(this.pinchDistance / this.pinchStartDistance) / Math.log(3.0D);
				if (zoomBy >= 0)
					zoomBy = (int) (zoomBy + 0.5D);
				else {
					zoomBy = (int) (zoomBy - 0.5D);
				}
				if (zoomBy != 0) {
					this.pinchStartDistance = this.pinchDistance;
					requestZoom((int) zoomBy, this.pivotX + this.offsetX - bufferWidth / 2, this.pivotY + this.offsetY
							- bufferHeight / 2);
				}
			} else {
				this.scale = (this.pinchDistance / this.pinchStartDistance);
				invalidate();
			}
		} else if (this.touchState == 1) {
			this.touchState = 2;
			invalidate();
		}

		// While a zoom is active, overlays and drag handling never see the event.
		if (this.touchState != 0) {
			return false;
		}
		int i = -1 + this.overlays.size();
		while (i >= 0) {
			if (((Overlay) this.overlays.get(i)).onTouchEvent(event, this.mapView)) {
				return true;
			}
			i--;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downX = (int) event.getX();
				this.downY = (int) event.getY();
				// Each new touch starts from a zero offset, so a drag only ever moves by the
				// distance from this point.
				this.offsetX = 0;
				this.offsetY = 0;
				this.dragging = true;
				Mj.touchDownX = ((int) event.getX());
				Mj.touchDownY = ((int) event.getY());
				Mj.MapProc(4, (int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.dragging) {
					this.offsetX = ((int) event.getX() - this.downX);
					this.offsetY = ((int) event.getY() - this.downY);
					invalidate();
					Mj.MapProc(3, (int) event.getX(), (int) event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (this.dragging) {
					this.dragging = false;

					if ((this.offsetX != 0) || (this.offsetY != 0)) {
						this.offsetX = 0;
						this.offsetY = 0;
					}
					int currentX = (int) event.getX();
					int currentY = (int) event.getY();

					// The first tap sets firstTapTime. A second tap within 1000 ms of it and
					// within tapRadius of the previous tap's release point zooms in by one step at
					// the tap. Otherwise it becomes the first tap of a new pair.
					if (this.doubleTapEnabled) {
						// 允许双击缩放
						int tapRadius = (int) (50.0F * Mj.screenDensity);
						if (this.lastTapTime - this.firstTapTime < 1000L && Math.abs(currentX - this.downX) < tapRadius
								&& Math.abs(currentY - this.downY) < tapRadius) {
							this.tapCount += 1L;
						}

						if (this.tapCount == 1L) {
							this.firstTapTime = System.currentTimeMillis();
						} else if (this.tapCount >= 2L) {
							this.lastTapTime = System.currentTimeMillis();
							if (this.lastTapTime - this.firstTapTime < 1000L
									&& Math.abs(this.lastTapX - currentX) < tapRadius
									&& Math.abs(this.lastTapY - currentY) < tapRadius) {
								if (this.mapView.getZoomLevel() < 18) {
									// The zoom only happens below level 18; the counters reset
									// either way.
									zoomAt(1, (int) event.getX(), (int) event.getY());
								}
								this.tapCount = 0L;
								this.firstTapTime = 0L;
								this.lastTapTime = 0L;
								// Leaves the switch, so a double tap skips the MapProc call and
								// overlay taps below and returns true.
								break;
							}
							// too late or too far for the tap before: this tap is the first of a new pair
							this.tapCount = 1L;
							this.firstTapTime = this.lastTapTime;
							this.lastTapTime = 0L;
						}
					}

					// A release within 10 px times density of the down point is reported at the
					// down point, so small jitter does not count as movement.
					int siphonRadius = (int) (10.0F * Mj.screenDensity);
					if (Math.abs(this.downX - currentX) < siphonRadius
							&& Math.abs(this.downY - currentY) < siphonRadius) {
						currentX = this.downX;
						currentY = this.downY;
					}

					this.lastTapX = currentX;
					this.lastTapY = currentY;
					Mj.touchUpX = currentX;
					Mj.touchUpY = currentY;
					Mj.MapProc(5, currentX, currentY);
					// Overlay taps use a fixed 20 px limit and the raw event position, not the
					// snapped one.
					if ((Math.abs(currentX - this.downX) < 20) && (Math.abs(currentY - this.downY) < 20)) {
						for (int i2 = -1 + this.overlays.size(); i2 >= 0; i2--) {
							Overlay overlay = (Overlay) this.overlays.get(i2);
							GeoPoint geoPoint = mapView.getProjection().fromPixels((int) event.getX(),
									(int) event.getY());
							boolean onTap = false;
							if (overlay instanceof ItemizedOverlay) {
								onTap = ((ItemizedOverlay) overlay).onTap(geoPoint, mapView);
							} else {
								onTap = overlay.onTap(geoPoint, mapView);
							}
							if (onTap) {
								return true;
							}
						}
					}

				}
				break;
			default:
				return false;
		}
		return true;
	}

	protected void onDraw(Canvas canvas) {
		// mapView.prepareDraw runs before every frame, whatever the touch state.
		this.mapView.prepareDraw();
		switch (this.touchState) {
			case 0:
				// A new frame is taken only when idle: the array is copied through pixelBuffer
				// into the bitmap, and the drag offset and scale are reset to match it.
				if ((pixelArray != null) && (pixelsDirty)) {
					offsetX = 0;
					offsetY = 0;
					pixelBuffer.rewind();
					pixelBuffer.put(pixelArray);
					pixelBuffer.rewind();
					mapBitmap.copyPixelsFromBuffer(pixelBuffer);
					this.pixelsDirty = false;
					this.scale = 1.0D;
				}
				drawFrame(canvas);
				return;
			case 1:
				if ((this.zoomMode == 1) && (pixelArray != null) && (pixelsDirty)) {
					offsetX = 0;
					offsetY = 0;
					pixelBuffer.rewind();
					pixelBuffer.put(pixelArray);
					pixelBuffer.rewind();
					mapBitmap.copyPixelsFromBuffer(pixelBuffer);
					pixelsDirty = false;
					this.scale = 1.0D;
				}
				drawFrame(canvas);
				return;
			case 3:
				if (this.zoomMode == 1) {
					drawFrame(canvas);
					requestZoom(this.pendingZoom, 0, 0);
					this.touchState = 0;
					this.pendingZoom = 0;
					return;
				}
				// Each frame changes the scale by a power of two over 10 (growing) or over 20
				// (shrinking), using the whole part of its log base 2. With pendingZoom 1 it grows
				// from 1 by 0.1 until it reaches 2. With -1 it shrinks by 0.05 until it is at most
				// 0.5. Then the zoom is sent.
				double scaleLevel = Math.log(this.scale) / Math.log(2.0D);
				if (this.pendingZoom > 0)
					this.scale += Math.pow(2.0D, ((int) scaleLevel)) / 10.0D;
				else if (this.pendingZoom < 0) {
					this.scale -= Math.pow(2.0D, ((int) scaleLevel)) / 20.0D;
				}
				if (((this.scale < 2 * this.pendingZoom) && (this.scale > 0.0D))
						|| ((this.pendingZoom < 0) && (this.scale > -1.0F / (2 * this.pendingZoom)))) {
					drawFrame(canvas);
					// postInvalidate asks for the next frame, so the animation runs one step per
					// draw.
					postInvalidate();
				} else {
					drawFrame(canvas);
					requestZoom(this.pendingZoom, 0, 0);
					this.touchState = 0;
					this.pendingZoom = 0;
				}
				return;

			case 2:
				if (this.zoomMode == 1) {
					this.touchState = 0;
					break;
				} else {
					double pinchLevel = Math.log(this.scale) / Math.log(2.0D);
					// Moves the scale 0.1 of a zoom level per frame toward the nearest whole
					// level. For example, 1.6 is level 0.678, which rounds to 1. It climbs 0.778,
					// 0.878 and so on until it is within 0.1 of 1. Then the scale snaps to 2 and
					// one step is requested.
					int roundedLevel = (pinchLevel >= 0 ? (int) (pinchLevel + 0.5D) : (int) (pinchLevel - 0.5D));
					int scaleDir = (int) (10.0D * (roundedLevel - pinchLevel));
					if (scaleDir != 0) {
						if (scaleDir > 0)
							pinchLevel += 0.1D;
						else {
							pinchLevel -= 0.1D;
						}
						this.scale = Math.pow(2.0D, pinchLevel);
						drawFrame(canvas);
						postInvalidate();
					} else {
						this.scale = Math.pow(2.0D, roundedLevel);
						drawFrame(canvas);
						// A pinch that ends back at the original level sends no zoom request.
						if (pinchLevel != 0) {
							requestZoom(roundedLevel, this.pivotX + this.offsetX - bufferWidth / 2, this.pivotY
									+ this.offsetY - bufferHeight / 2);
						}
						this.touchState = 0;
					}
				}
				return;
		}

		// Reached only from state 2 in zoom mode 1, after it returns to idle.
		drawFrame(canvas);
	}

}
