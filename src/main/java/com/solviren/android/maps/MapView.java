/*
 * Shows a tiled map as a ViewGroup. init picks the tile provider (network when a key is given,
 * offline otherwise) and builds the projection, tile cache, tile updater and message handler.
 * Size, zoom and center changes queue tiles through loadTiles, and onDraw paints tiles (scaled
 * about a pinch pivot and rotated when needed), then overlays, reticle and logo. The projection
 * reads the zoomLevel and center fields, so drawTiles and onDraw swap them for a lookup and put
 * them back. layoutChildren places child views from MapView$LayoutParams, and destroy releases
 * what init created and unregisters the handlers.
 */
package com.solviren.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A view that displays map tiles and overlays.
 * <p>
 * The api key is either passed to the constructor or read from the
 * <code>apiKey</code> attribute of the XML layout entry. Without a key the map
 * uses offline tiles.
 */
public class MapView extends ViewGroup {
  
  /**
   * Creates a new <code>MapView</code> without an api key.
   *
   * @param context the Context the bundling activity is running in
   */
  public MapView(final Context context) {
    // A null key makes init choose the offline map type.
    super(context);
    init(context, null);
  }
  
  /**
   * Creates a new <code>MapView</code>.
   * The MapView will use network tiles if an api key is given.
   *
   * @param context the Context the bundling activity is running in
   * @param apiKey the api key for the map service
   */
  public MapView(final Context context, final String apiKey) {
    // A null or empty apiKey also gives an offline map; any other string becomes both the app key
    // and the shared key in the options.
    super(context);
    init(context, apiKey);
  }
  
  /**
   * Inflates a <code>MapView</code> from an <code>XML</code> layout entry.
   *
   * @param context the Context the bundling activity is running in
   * @param attrs the <code>XML</code> layout entry attributes defining this MapView
   */
  public MapView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  /**
   * Inflates a <code>MapView</code> from an <code>XML</code> layout entry.
   *
   * @param context the Context the bundling activity is running in
   * @param attrs the <code>XML</code> layout entry attributes defining this MapView
   * @param defStyle the default style
   */
  public MapView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    // Starting from an empty key means a layout without an apiKey attribute gets an offline map.
    String key = "";
    // Every attribute is scanned by name, so if more than one is called apiKey the last one wins.
    for (int i = 0; i < attrs.getAttributeCount(); i++) {
      if ("apiKey".equals(attrs.getAttributeName(i))) {
        // getAttributeResourceValue returns the -1 default when the attribute holds a literal
        // rather than a resource reference. In that case the literal is read by name in the
        // android namespace; otherwise the referenced string resource is resolved through the
        // context.
        if (attrs.getAttributeResourceValue(i, -1) == -1) {
          key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "apiKey");
        } else {
          key = context.getString(attrs.getAttributeResourceValue(i, 0));
        }
      }
    }
    init(context, key);
  }
  
  @Override
  protected final void onDraw(final Canvas canvas) {
    // Drawing is skipped until the projection exists and the view has a size, so nothing is
    // projected against a zero-sized view.
    if (projection == null || getHeight() == 0 || getWidth() == 0 || canvas == null) {
      return;
    }
    // The save count is kept so the catch below can unwind any saves left open when an exception
    // hits midway.
    final int saveCount = canvas.getSaveCount();
    try {
      final Rect clip = canvas.getClipBounds();
      // This return leaves onDraw entirely, so clips of 10 px or less on either side also skip the
      // overlays, reticle and logo.
      if (clip.width() <= 10 || clip.height() <= 10) {
        return;
      }
      if (pendingAnimations.size() > 0) {
        // Animation steps only run when the whole view is redrawn;
        // partial redraws just schedule another pass.
        if (clip.width() == getWidth() && clip.height() == getHeight()) {
          // Only the head task advances. When runStep returns false the task is removed, so queued
          // tasks run one after another, each over as many frames as it needs, and invalidate
          // keeps frames coming while any remain.
          final MapTask t = (MapTask) pendingAnimations.peek();
          if (!t.runStep()) {
            pendingAnimations.poll();
          }
          if (pendingAnimations.size() > 0) {
            invalidate();
          }
        } else {
          invalidate();
        }
      }

      // Paired with the restore after the tile passes, so the rotation applied next does not reach
      // the reticle and overlays.
      canvas.save();

      if (rotation != 0) {
        boolean rotatedClip = false;

        // For a partial redraw, the clip is widened to the whole view before rotating so the clip
        // bounds read back cover the rotated full view. Only the clip is saved here, so the
        // restore brings back the partial clip and keeps the rotation.
        if (clip.width() != getWidth() || clip.height() != getHeight()) {
          rotatedClip = true;
          canvas.save(Canvas.CLIP_SAVE_FLAG);
          canvas.clipRect(0.0f, 0.0f, getWidth(), getHeight(), Region.Op.REPLACE);
        }
        canvas.rotate(rotation, centerPoint.x, centerPoint.y);
        canvas.getClipBounds(clip);
        if (rotatedClip) {
          canvas.restore();
        }
      }

      // Scaled pass. The pivot is converted to map pixels with the center offset removed, and the
      // canvas is scaled about that point. Outside a pinch, dZoom is the level that matches the
      // scale: with zoomLevel 10 and ZoomUtils.zoomDelta returning 1.0, dZoom is 9.
      if (zoomScale != 1) {
        canvas.save();
        Point p = projection.toMapPoint(zoomPivot.x, zoomPivot.y, null);
        projection.removeCenterOffset(p.x, p.y, p);
        canvas.scale(zoomScale, zoomScale, p.x, p.y);

        int dZoom = pinchZooming2 ? zoomLevel : (int) Math.round(zoomLevel - ZoomUtils.zoomDelta(zoomScale));
        GeoPoint2 nCenter = center;

        // Only do panning when we're not zooming around the center
        if (!(zoomPivot.x == centerPoint.x && zoomPivot.y == centerPoint.y) && isValidZoom(dZoom)) {
          final int zoom = zoomLevel;
          final GeoPoint2 savedCenter = center;
          center = projection.fromPixels(zoomPivot.x, zoomPivot.y);
          // the projection uses the current zoom level, so switch it temporarily
          zoomLevel = dZoom;
          final int dx = (centerPoint.x + (this.centerPoint.x - this.zoomPivot.x));
          final int dy = (centerPoint.y + (this.centerPoint.y - this.zoomPivot.y));
          nCenter = projection.fromPixels(dx, dy);
          // set back to what it was
          zoomLevel = zoom;
          center = savedCenter;
        }
        // Passing true as drawMissing paints the loading bitmap wherever a tile is not cached yet.
        drawTiles(canvas, nCenter, dZoom, true);
        canvas.restore();
      }

      // Unscaled pass. During a pinch it runs only at scale 1. After a scaled frame, loadTiles
      // queues tiles for the current level, and missing tiles are left unpainted so the scaled
      // layer shows through. Once this pass draws at least half the tiles it found visible (for
      // example 6 of 12), the scale snaps back to 1 about the center.
      if (!pinchZooming2 || zoomScale == 1) {
        boolean cached = zoomScale == 1;
        if (zoomScale != 1) {
          loadTiles();
        }
        int ntiles = drawTiles(canvas, center, zoomLevel, cached);
        if (ntiles >= 0.5f * visibleTileCount && zoomScale != 1) {
          setZoomScale(1, centerPoint.x, centerPoint.y);
        }
      }
      canvas.restore();
      // The UNDER reticle goes after the tiles and before the overlays.
      if (reticleMode == ReticleDrawMode.DRAW_RETICLE_UNDER) {
        ReticleDrawer.drawReticle(canvas, this, centerPoint);
      }
    } catch (Exception e) {
      // A failure in the tile passes is logged and the canvas unwound; the overlays are still
      // drawn by the next block.
      Log.d(LOGTAG, e.toString(), e);
      canvas.restoreToCount(saveCount);
    }
    try {
      try {
        // During a pinch, overlays are scaled about the screen pivot with the same factor as the
        // tiles.
        if (zoomScale != 1 && pinchZooming2) {
          canvas.save(Canvas.MATRIX_SAVE_FLAG);
          canvas.scale(zoomScale, zoomScale, zoomPivot.x, zoomPivot.y);
        }
        if (overlay != null) {
          overlay.draw(canvas, this);
        }
        // Every overlay draws its true pass before any draws its false pass, so all first-pass
        // drawing lies beneath all second-pass drawing. Both passes hold the list's monitor, and
        // an overlay that throws is skipped without stopping the others.
        if (layers.overlays.size() > 0) {
          synchronized (layers.overlays) {
            for (Overlay mapOverlay : (List<Overlay>) layers.overlays) {
              try {
                mapOverlay.draw(canvas, this, true, getDrawingTime());
              } catch (Exception e) {
                // a failing overlay is skipped
              }
            }
            for (Overlay mapOverlay : (List<Overlay>) layers.overlays) {
              try {
                mapOverlay.draw(canvas, this, false, getDrawingTime());
              } catch (Exception e) {
                // a failing overlay is skipped
              }
            }
          }
        }
      } finally {
        // The finally pairs the restore with the conditional save even when the holder overlay
        // throws.
        if (zoomScale != 1 && pinchZooming2) {
          canvas.restore();
        }
      }
      // now, draw the pin over it
      if (reticleMode == ReticleDrawMode.DRAW_RETICLE_OVER) {
        ReticleDrawer.drawReticle(canvas, this, centerPoint);
      }
      // The logo is drawn last, on top of everything, inside the bounds set in onMeasure.
      if (!logoVisible) {
        return;
      }
      logo.draw(canvas);
    } catch (Exception e) {
      Log.d(LOGTAG, e.toString(), e);
    }
  }
  
  @Override
  public void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }
  
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Layers hear every key press first. The D-pad then pans by a quarter of the view: on an 800
    // px tall view, UP passes dy 200 and DOWN passes -200, while RIGHT and LEFT pass ±width/4.
    // Other keys return false so they propagate.
    layers.dispatchKeyDown();
    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      panner.dispatchTouch(0, getHeight() / 4);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
      panner.dispatchTouch(0, -(getHeight() / 4));
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      panner.dispatchTouch(getWidth() / 4, 0);
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
      panner.dispatchTouch(-(getWidth() / 4), 0);
      return true;
    }
    return false;
  }
  
  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    return layers.dispatchKeyUp();
  }
  
  @Override
  protected void onLayout(final boolean arg0, final int left, final int top, final int right, final int bottom) {
    // The given bounds are ignored, because child positions come only from layout params and the
    // projection.
    layoutChildren();
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The zoom buttons are shown on attach only if they have been created and enabled.
    if (zoomButtons != null && zoomButtonsEnabled) {
      zoomButtons.setVisible(true);
    }
  }
  
  @Override
  protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
    // ViewGroup passes params that fail this check through generateLayoutParams(p), which copies
    // them into MapView$LayoutParams.
    return p instanceof MapView$LayoutParams;
  }
  
  /**
   * Returns a {@link MapKeyHandler} instance that can be used to programmatically
   * move the map by a certain number of pixels.
   */
  public final MapKeyHandler getPanner() {
    return panner;
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Mirrors onAttachedToWindow, so the controller is not left visible for a view that has left
    // its window.
    if (zoomButtons != null) {
      zoomButtons.setVisible(false);
    }
  }
  
  /**
   * Places the children again without a measure pass. Rotation and zoom-scale changes call it so
   * that geo-anchored children follow the map.
   */
  final void relayout() {
    final int l = getLeft();
    final int t = getTop();
    final int r = getLeft() + getWidth();
    final int b = getTop() + getHeight();
    layoutChildren();
  }
  
  final void onTileFailed() {
    // A tile download failed: posts message 31459 to this view's handler, which loads the
    // visible tiles again after five seconds.
    handler.sendEmptyMessageDelayed(31459, 5000L);
  }
  
  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Children are measured with the view's own specs before its size is resolved.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    final int width = resolveSize(getMeasuredWidth(), widthMeasureSpec);
    final int height = resolveSize(getMeasuredHeight(), heightMeasureSpec);
    setMeasuredDimension(width, height);
    
    // The logo sits 5 px in from the bottom-left: at height 800 a 40x20 logo gets bounds
    // (5,775,45,795).
    if (logo != null) {
      final int logoHeight = logo.getIntrinsicHeight();
      final int logoWidth = logo.getIntrinsicWidth();
      final int logoBottom = height - 5;
      logo.setBounds(5, logoBottom - logoHeight, 5 + logoWidth, logoBottom);
    }
    
    // The new params use gravity 3, which centers the child on (x,y). Subtracting half the size
    // then puts its right and bottom edges 5 px inside the view. With width 480 and termsWidth 60,
    // x is 445, so the child spans 415 to 475 before padding.
    if (termsView != null) {
      final int termsWidth = termsView.getMeasuredWidth();
      final int termsHeight = termsView.getMeasuredHeight();
      final int x = width - termsWidth / 2 - 5;
      final int y = height - termsHeight / 2 - 5;
      
      final MapView$LayoutParams lp = new MapView$LayoutParams(termsWidth, termsHeight, x, y);
      termsView.setLayoutParams(lp);
    }
  }
  
  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    // Returns only when both sizes are non-positive.
    if (w <= 0 && h <= 0) {
      return;
    }
    
    // With a rotation in place, the map size comes from the rotated bounds via setMapRotation
    // rather than the raw view size.
    // The center pixel and the default pinch pivot are the middle of the view, halved by a shift.
    centerPoint.set(getWidth() >> 1, getHeight() >> 1);
    zoomPivot.x = centerPoint.x;
    zoomPivot.y = centerPoint.y;
    if (rotation != 0) {
      // rotation is cleared first because setMapRotation returns at once when given its current
      // value; resetting it forces the rotated bounds to be recomputed for the new size.
      final float rot = rotation;
      rotation = 0;
      setMapRotation(rot);
    } else {
      mapWidth = getWidth();
      mapHeight = getHeight();
    }
    // The memory cache is sized from the map dimensions just set, which may be the rotated bounds.
    if (tileCache != null) {
      tileCache.updateCacheSize(mapHeight, mapWidth);
    }
    // The flag makes message 1 go out on the first size change only, while message 5 and a tile
    // load follow every size change.
    if (!pinchZooming) {
      pinchZooming = true;
      MessageDispatcher.dispatchWhat(1);
    }
    MessageDispatcher.dispatchWhat(5);
    loadTiles();
  }
  
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(getWindowToken(), 0);
    // The soft keyboard is hidden on every touch, even when the view then ignores the event for
    // being disabled or unclickable.
    if (!isClickable() || !isEnabled()) {
      return false;
    }
    // Zoom buttons, when enabled, take precedence; otherwise an attached ZoomControls widget is
    // shown.
    if (zoomButtonsEnabled && zoomButtons != null) {
      if (!zoomButtons.isVisible()) {
        zoomButtons.setVisible(true);
      }
    } else if (zoomControls != null) {
      zoomControls.show();
    }
    // Focus is taken so that D-pad keys reach onKeyDown after a touch.
    requestFocus();
    // Overlay layers get the first chance to consume the event, then the gesture handler.
    if (layers.dispatchTouchEvent(event, this)) {
      return true;
    }
    if (gestureHandler != null && gestureHandler.handleTouch(event)) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean onTrackballEvent(final MotionEvent event) {
    // Layers receive dispatchLongPress on every trackball event; the handler is created on first
    // use.
    layers.dispatchLongPress();
    if (trackballHandler == null) {
      trackballHandler = new DefaultTrackballHandler(this);
    }
    return trackballHandler.onTouchEvent(event);
    
  }
  
  /**
   * Removes any tiles currently stored in the memory cache.
   */
  public final void clearMemoryCache() {
    // Only the memory layer is emptied; any other cache types are left alone.
    if (tileCache != null) {
      ImageCache memory = tileCache.getCache(CacheType.MEMORY);
      if (memory != null) {
        memory.clear();
      }
    }
  }
  
  /**
   * Stops the <code>MapView</code> and prepares it for deletion.
   */
  public final void destroy() {
    // Each piece init created is released and nulled, and most steps are null-guarded. Afterwards
    // a null projection makes onDraw return at once, and a null tileCache makes loadTiles return
    // at once.
    if (overlay != null) {
      overlay.destroy();
      overlay = null;
    }
    if (panner != null) {
      panner.release();
      panner = null;
    }
    if (tileUpdater != null) {
      tileUpdater.resume();
      tileUpdater = null;
    }
    if (tileCache != null) {
      tileCache.shutdown();
      tileCache = null;
    }
    tileLayer = null;
    // Each overlay is destroyed before the list is cleared, so the layers object itself stays
    // usable.
    for (Overlay mapOverlay : (List<Overlay>) layers.overlays) {
      mapOverlay.destroy();
    }
    layers.overlays.clear();
    if (gestureHandler != null) {
      if (gestureHandler instanceof MapTouchController) {
        MapTouchController.reset();
      }
      gestureHandler = null;
    }
    if (startupLoader != null) {
      startupLoader.stopListening();
      this.startupLoader = null;
    }
    if (zoomButtons != null) {
      zoomButtons.setVisible(false);
      zoomButtons = null;
      zoomButtonsEnabled = false;
    }
    termsView = null;
    if (handler != null) {
      MessageDispatcher.unregister(handler);
      handler = null;
    }
    // These are the handlers added by registerListener; each is unregistered before the map is
    // cleared.
    for (Handler listenerHandler : handlerMap.values()) {
      MessageDispatcher.unregister(listenerHandler);
    }
    handlerMap.clear();
    projection = null;
    zoomControls = null;
    if (loadingBitmap != null) {
      loadingBitmap.recycle();
      loadingBitmap = null;
    }
    destroyDrawingCache();

    // Undoes the addMapView call in init.
    if (context instanceof MapActivity) {
      ((MapActivity) context).removeMapView(this);
    }
  }

  /**
   * Returns the center latitude, longitude position currently being used
   *
   * @return the <code>GeoPoint2</code> defining the current center of this map
   */
  public final GeoPoint2 getCenter() {
    // A new instance is built, so changes the caller makes do not reach the map's center field.
    return new GeoPoint2(center.getLatitude(), center.getLongitude());
  }
  
  /**
   * Returns the current center pixel position being used
   * @return the <code>Point</code> defining the current pixel center of this map
   */
  public final Point getCenterPixel() {
    // A copy, so callers cannot move the field that drawing and layout use.
    return new Point(centerPoint);
  }
  
  /**
   * Returns the <code>Projection</code> instance used to
   * interpolate between screen points and geographical points.
   */
  public final Projection getProjection() {
    return projection;
  }
  
  /**
   * Returns the zoom level currently being used
   *
   * @return the int defining the current zoom level of this map
   */
  public final int getZoomLevel() {
    return zoomLevel;
  }
  
  /**
   * Returns the current map rotation being used.
   *
   * @return the current map rotation in degrees
   */
  public final float getMapRotation() {
    return rotation;
  }

  /**
   * Returns the live list, which onDraw iterates while holding its monitor.
   */
  public final List getOverlays() {
    return layers.overlays;
  }
  
  /**
   * Used for offsetting the map from the edges of the device when rotating.
   *
   * @return the width of the map inclusive of edge distortions
   */
  public final int getMapWidth() {
    // 0 means no map width has been computed, so the view width is used instead.
    return mapWidth == 0 ? getWidth() : mapWidth;
  }
  
  /**
   * Used for offsetting the map from the edges of the device when rotating.
   *
   * @return the height of the map inclusive of edge distortions
   */
  public final int getMapHeight() {
    return mapHeight == 0 ? getHeight() : mapHeight;
  }
  
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    // Default params anchor a child at geo point (0,0) in geo mode with gravity 3, centering it on
    // that point.
    return new MapView$LayoutParams(new GeoPoint2(0.0, 0.0));
  }
  
  public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
    // Parses the x, y and geoPoint attributes of the child's XML entry.
    return new MapView$LayoutParams(getContext(), attrs);
  }
  
  protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
    // Copies the map fields when the source is already map params; otherwise only the size is
    // kept.
    return new MapView$LayoutParams(p);
  }
  
  /**
   * Sets up the map state, the tile machinery and the embedded terms link.
   */
  private void init(final Context mapContext, final String key) {
    // Order matters here. tileCache must exist before the updater that takes it, and tileLoader
    // before setMapType builds providers with it. setMapType must run before the projection line
    // below, which reads tileLayer.getTiler(). During construction the width is 0, so setMapType
    // and setCenterAndZoom do not load tiles or invalidate.
    if (mapContext instanceof MapActivity) {
      ((MapActivity) mapContext).addMapView(this);
    }
    context = mapContext;
    config = new MapOptions(this);
    panner = new MapKeyHandler(this);
    handler = new MapViewHandler(this, (byte) 0);
    MessageDispatcher.register(handler);

    tileCache = new TileCache(mapContext);
    tileUpdater = new TileCacheImpl(this, this.tileCache);
    tileLoader = new TileLoader2(this);
    // A null or empty key selects the offline provider; any other key is stored as both the app
    // key and the shared key.
    if (key == null || key.length() <= 0) {
      setMapType(MapType.OFFLINE);
    } else {
      config.setAppKey(key);
      config.setSharedKey(key);
      setMapType(MapType.NETWORK);
    }
    // Applies the default center and zoom level 2, which sets the zoom control states.
    setCenterAndZoom(center, zoomLevel);
    tilePaint.setDither(true);
    tilePaint.setFilterBitmap(true);
    overlayPaint.setDither(true);
    overlayPaint.setFilterBitmap(true);
    setFocusable(true);
    setBackgroundColor(MapView.backgroundColor);
    gestureHandler = new MapTouchController(this);
    projection = new ClippedProjection(this, tileLayer.getTiler());
    layers = new OverlayManager(this);
    startupLoader = new NetworkConnectivityListener(mapContext);
    startupLoader.startListening();
    logo = ZoomUtils.loadDrawable(mapContext, "logo");
    // The display size is only a first estimate of the map size. The height loses 25 dp, rounded:
    // at density 2.0 that is 50.5, truncated to 50 px.
    final WindowManager manager = (WindowManager) mapContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    mapWidth = display.getWidth();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    // These values will be updated once the view has been laid out
    mapHeight = display.getHeight() - (int) (25.0 * metrics.density + 0.5);
    // The terms text is a bold span plus a URL span, and LinkMovementMethod makes the span respond
    // to taps.
    termsView = new TextView(this.context);
    final String termsLink = "Terms";
    SpannableString termsText = new SpannableString(termsLink);
    int len = termsLink.length();
    termsText.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    termsText.setSpan(new URLSpan("http://info.maps.example/terms-of-use/"), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    termsView.setText(termsText);
    termsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
    termsView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    termsView.setMovementMethod(LinkMovementMethod.getInstance());
    // After 7 s the view fades from opaque to transparent over 2 s, and setFillAfter keeps it
    // transparent.
    AlphaAnimation animation = new AlphaAnimation(1, 0);
    animation.setDuration(2000);
    animation.setStartOffset(7000);
    animation.setFillAfter(true);
    termsView.startAnimation(animation);
    // It is added with default params (geo point 0,0); onMeasure then replaces them with pixel
    // offsets at the bottom right.
    addView(termsView);
    new AssetUpdater(this).start();
  }
  
  /**
   * Picks the tile provider for the map type and applies the configured style.
   */
  private void setMapType(final MapType type) {
    // Any non-OFFLINE type with an app key uses the alternate or network provider, and OFFLINE or
    // no key falls back to offline tiles. The projection is rebuilt because it wraps the
    // provider's tiler.
    if (!type.equals(MapType.OFFLINE) && config.getAppKey() != null) {
      if (type.equals(MapType.ALTERNATE)) {
        tileLayer = new AlternateTileProvider(this, tileLoader);
      } else {
        tileLayer = new NetworkTileProvider(this, tileLoader);
      }
    } else {
      tileLayer = new OfflineTileProvider(this, tileLoader);
    }
    projection = new ClippedProjection(this, tileLayer.getTiler());
    config.isSatelliteEnabled();
    config.isLabelsEnabled();
    if (tileLayer != null || tileUpdater != null || tileCache != null) {
      // Satellite with labels gives SAT_HYBRID, satellite alone gives SAT, and everything else
      // gives MAP. Tiles are reloaded and a redraw posted only once the view has a size.
      MapStyle style;
      if (config.isSatelliteEnabled()) {
        if (config.isLabelsEnabled()) {
          style = MapStyle.SAT_HYBRID;
        } else {
          style = MapStyle.SAT;
        }
      } else {
        style = MapStyle.MAP;
      }
      if (tileLayer != null) {
        tileLayer.setStyle(style);
      }
      if (tileUpdater != null) {
        tileUpdater.refresh();
      }
      if (getWidth() > 0 && getHeight() > 0) {
        loadTiles();
        postInvalidate();
      }
    }
  }
  
  /**
   * Positions the children, either at their geo point or at their offsets,
   * and applies their gravity bits.
   */
  private void layoutChildren() {
    // A single Point is reused for every child, and toPixels writes the projected position into
    // it.
    final int count = getChildCount();
    Point point = new Point();
    final int height = getHeight();
    final int width = getWidth();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      // GONE children and children with foreign params are not positioned.
      if (child.getVisibility() == View.GONE || !(child.getLayoutParams() instanceof MapView$LayoutParams)) {
        continue;
      }
      final MapView$LayoutParams lp = (MapView$LayoutParams) child.getLayoutParams();
      if (lp.positionMode == 0) {
        if (lp.geoPoint != null) {
          point = projection.toPixels(lp.geoPoint, point);
          // During a pinch, the projected point is scaled about the pivot. With pivot (200,300),
          // point (260,300) and scale 1.5, x = 0.5 + 200 + 60 × 1.5 = 290.5, which truncates to
          // 290.
          if (zoomScale != 1) {
            final int px = point.x;
            final int py = point.y;
            if (pinchZooming2) {
              point.y = (int) (0.5f + (zoomPivot.y + (py - zoomPivot.y) * zoomScale));
              point.x = (int) (0.5f + (zoomPivot.x + (px - zoomPivot.x) * zoomScale));
            } else {
              point.x = px;
              point.y = py;
            }
          }
          // Offsets shift a geo-anchored child; an unset offset (Integer.MAX_VALUE) counts as 0.
          point.x = (lp.offsetX != Integer.MAX_VALUE ? lp.offsetX : 0) + point.x;
          point.y = (lp.offsetY != Integer.MAX_VALUE ? lp.offsetY : 0) + point.y;
        } else {
          Log.e(LOGTAG, "View instance mode is set to map but geopoint is not set");
          // Without a geo point, geo mode falls back to the raw offsets, the same as pixel mode.
          point.x = lp.offsetX;
          point.y = lp.offsetY;
        }
      } else {
        point.x = lp.offsetX;
        point.y = lp.offsetY;
      }
      final int childWidth = child.getMeasuredWidth();
      final int childHeight = child.getMeasuredHeight();
      // An unset coordinate anchors at the middle of the view on that axis. The gravity code below
      // checks point for Integer.MAX_VALUE to anchor at the view edges instead.
      final int x = point.x != Integer.MAX_VALUE ? point.x : width >> 1;
      final int y = point.y != Integer.MAX_VALUE ? point.y : height >> 1;
      int right = x + childWidth;
      int bottom = y + childHeight;
      // The padding difference is added to both edges, so only the left-minus-right and
      // top-minus-bottom imbalance moves the child.
      final int padX = getPaddingLeft() - getPaddingRight();
      final int padY = getPaddingTop() - getPaddingBottom();
      int remaining = lp.gravity;
      int left = x;
      int top = y;
      int pass = 0;
      // gravity bits: 0x20 bottom, 0x10 top, 8 right, 4 left, 1 center horizontal, 2 center vertical
      while (remaining != 0) {
        if (pass++ >= 3) {
          break;
        }
        if ((remaining & 0x20) == 0x20) {
          if (point.y == Integer.MAX_VALUE) {
            // Bottom gravity with no y anchor puts the child flush against the bottom of the view.
            top = height;
          }
          bottom = top;
          top = bottom - childHeight;
          remaining ^= 0x20;
        } else if ((remaining & 0x10) == 0x10) {
          if (point.y == Integer.MAX_VALUE) {
            top = 0;
          }
          bottom = top + childHeight;
          remaining ^= 0x10;
        } else if ((remaining & 8) == 8) {
          final int edge = point.x != Integer.MAX_VALUE ? point.x : width;
          left = edge - childWidth;
          right = edge;
          remaining ^= 8;
        } else if ((remaining & 4) == 4) {
          final int edge = point.x != Integer.MAX_VALUE ? point.x : 0;
          right = edge + childWidth;
          left = edge;
          remaining ^= 4;
        } else if ((remaining & 1) == 1) {
          // Centering uses the current left, so combined with right or left gravity it shifts the
          // child a further half width.
          left = left - (childWidth >> 1);
          right = left + childWidth;
          remaining ^= 1;
        } else if ((remaining & 2) == 2) {
          top = top - (childHeight >> 1);
          bottom = top + childHeight;
          remaining ^= 2;
        }
      }
      child.layout(left + padX, top + padY, right + padX, bottom + padY);
    }
  }
  
  final boolean isValidZoom(final int zoom) {
    // Valid zoom levels run from 1 to 18 inclusive.
    return zoom <= 18 && zoom > 0;
  }
  
  final void onTileReady(final Tile tile) {
    // Tiles for another zoom level are ignored.
    if (tileLayer == null || tile.getZoomLevel() != zoomLevel) {
      return;
    }
    // With a MAP provider only MAP tiles count; with any other style only non-MAP tiles count.
    if (tileLayer.getStyle() == MapStyle.MAP ? tile.getMapStyle() != MapStyle.MAP : tile.getMapStyle() == MapStyle.MAP) {
      return;
    }
    // A tile whose bitmap is missing or recycled is evicted so it can be fetched again; otherwise
    // a redraw is posted, which works from any thread.
    if (tile.getBitmap() == null || tile.getBitmap().isRecycled()) {
      tileCache.getCache(CacheType.MEMORY).remove(tile);
    } else {
      postInvalidate();
    }
  }
  
  /**
   * Sets the center and zoom level for the mapview in one atomic operation
   */
  protected final void setCenterAndZoom(final GeoPoint2 centerVar, final int zoom) {
    // Zoom and center are written together under the view's monitor.
    synchronized (this) {
      zoomLevel = zoom;
      center = centerVar;
    }
    // Zoom in stays enabled below 18 and zoom out above 1, matching the limits setZoom clamps to.
    final boolean zoomInEnabled = zoomLevel < 18;
    final boolean zoomOutEnabled = zoomLevel > 1;
    if (zoomControls != null) {
      zoomControls.setIsZoomInEnabled(zoomInEnabled);
      zoomControls.setIsZoomOutEnabled(zoomOutEnabled);
    }
    if (zoomButtonsEnabled && zoomButtons != null) {
      final ZoomControls view = (ZoomControls) zoomButtons.getZoomControls();
      view.setIsZoomInEnabled(zoomInEnabled);
      view.setIsZoomOutEnabled(zoomOutEnabled);
    }
    // No redraw is posted before the view has a width.
    if (getWidth() == 0) {
      return;
    }
    postInvalidate();
  }

  /**
   * The controller is created once, with zoom speed 2000 and auto-dismiss. Any ZoomControls widget
   * is hidden so only one set of controls shows, and onTouchEvent prefers the buttons from then
   * on.
   */
  public final void showZoomButtons() {
    zoomButtonsEnabled = true;
    if (zoomButtons == null) {
      zoomButtons = new ZoomButtonsController(this);
      zoomButtons.setZoomSpeed(2000);
      zoomButtons.setOnZoomListener(new MapZoomListener(this));
    }
    this.zoomButtons = zoomButtons;
    zoomButtons.setAutoDismissed(true);
    if (zoomControls != null) {
      zoomControls.setVisibility(View.INVISIBLE);
    }
  }
  
  final TileCache getTileCache() {
    return tileCache;
  }
  
  /**
   * Queues the tiles of the visible area that are not in the memory cache for loading.
   */
  public final void loadTiles() {
    // Guards match drawTileLayer, so nothing is queued before layout or after destroy.
    if (getWidth() == 0 || getHeight() == 0) {
      return;
    }
    if (tileCache == null) {
      return;
    }
    if (tileLayer == null || zoomLevel == 0) {
      return;
    }
    if (tileUpdater == null) {
      tileUpdater = new TileCacheImpl(this, this.tileCache);
    }
    // The updater is stopped while tiles are queued, and onIdle in the finally runs even if
    // queuing throws.
    tileUpdater.stop();
    try {
      // For HYBRID, the SAT tiles underneath are queued first when the provider supports that
      // style.
      if (tileLayer.getStyle() == MapStyle.HYBRID && tileLayer.supportsStyle(MapStyle.SAT)) {
        drawTileLayer(zoomLevel, MapStyle.SAT, true, null, false);
      }
      if (tileLayer.supportsStyle(tileLayer.getStyle())) {
        drawTileLayer(zoomLevel, tileLayer.getStyle(), true, null, false);
      }
    } finally {
      tileUpdater.onIdle();
    }
  }
  
  /**
   * With cache true and no canvas it only counts visible tiles and queues those missing from
   * memory. With cache false it draws cached tiles for the current zoomLevel, plus the loading
   * bitmap for missing ones when drawMissing is set.
   */
  private void drawTileLayer(final int zoom, final MapStyle style, final boolean cache, final Canvas canvas, final boolean drawMissing) {
    if (getWidth() == 0 || getHeight() == 0) {
      return;
    } else if (tileCache == null) {
      return;
    } else if (tileLayer == null || zoomLevel == 0) {
      return;
    }
    final int centerY = centerPoint.y;
    final int centerX = centerPoint.x;
    Point pixelBuffer = new Point();
    // set once a row reaches below the bottom and above the top of the visible area
    boolean xFlag = false;
    boolean yFlag = false;
    int outerIndex = 0;
    // With rotation, the visible rect is rotated so tiles under the rotated corners are included.
    visibleBounds.set(0, 0, getWidth(), getHeight());
    if (rotation != 0) {
      projection.rotateRect(visibleBounds);
    }
    // the outer loop walks rows away from the center row, alternating up and down;
    // the inner loop walks the tiles of a row away from the center, alternating left and right
    while ((!xFlag || !yFlag)) {
      // Row offsets run 0, +256, -256, +512, -512, and so on: odd indices go down and even indices
      // go up.
      final int yIndex = (outerIndex % 2 == 0 ? -TILE_SIZE : TILE_SIZE) * (outerIndex / 2 + outerIndex % 2);
      boolean offscreenRight = false;
      boolean offscreenLeft = false;
      int innerIndex = 0;
      Tile outerTile = null;
      while ((!offscreenRight || !offscreenLeft)) {
        // Columns follow the same pattern: odd indices step right and even indices step left.
        final int xIndex = (innerIndex % 2 == 0 ? -TILE_SIZE : TILE_SIZE) * (innerIndex / 2 + innerIndex % 2);
        pixelBuffer = projection.applyCenterOffset(centerX + xIndex, centerY + yIndex, pixelBuffer);
        final Tile newTile = tileLayer.getTile(pixelBuffer.x, pixelBuffer.y, zoom, style);
        outerTile = newTile;
        // A null tile from the provider ends the current row.
        if (newTile == null) {
          break;
        }
        // The bounds passed through applyCenterOffsetRect are the ones used for both the
        // visibility test and drawing.
        projection.applyCenterOffsetRect(newTile.getBounds());
        drawTile:
        if (Rect.intersects(visibleBounds, newTile.getBounds())) {
          if (cache) {
            visibleTileCount = visibleTileCount + 1;
            if (tileCache.getCache(CacheType.MEMORY).get(newTile) == null) {
              tileUpdater.enqueue(newTile);
            }
          } else if (tileLayer != null && newTile.getZoomLevel() == zoomLevel) {
            final Tile cachedTile = tileCache.getCache(CacheType.MEMORY).get(newTile);
            visibleTileCount = visibleTileCount + 1;
            Bitmap bit = null;
            if (cachedTile != null) {
              bit = cachedTile.getBitmap();
              // A recycled or missing bitmap is evicted, and the labeled break skips drawing this
              // tile while the walk goes on.
              if (bit == null || bit.isRecycled()) {
                tileCache.getCache(CacheType.MEMORY).remove(newTile);
                break drawTile;
              }
              drawnTileCount = drawnTileCount + 1;
            } else if (drawMissing && newTile.getMapStyle() != MapStyle.HYBRID) {
              // The loading image is decoded lazily, once, from a class resource and then kept
              // until destroy recycles it.
              if (loadingBitmap == null) {
                final InputStream in = getClass().getResourceAsStream(MapView.loadingPath);
                try {
                  loadingBitmap = BitmapFactory.decodeStream(in);
                } finally {
                  if (in != null) {
                    try {
                      in.close();
                    } catch (IOException e) {
                      Log.d(LOGTAG, e.toString(), e);
                    }
                  }
                }
                if (loadingBitmap == null) {
                  Log.d(LOGTAG, "loading is null: " + MapView.loadingPath);
                }
              }
              bit = loadingBitmap;
            }
            final Rect tb = newTile.getBounds();
            if (tb == null) {
              Log.d(LOGTAG, "drawTile: Tile not visible with screen: " + newTile);
            } else if (canvas != null && bit != null) {
              final Rect src = new Rect(0, 0, MapView.TILE_SIZE, MapView.TILE_SIZE);
              // MAP tiles use overlayPaint and all others use tilePaint; init sets dither and
              // bitmap filtering on both.
              final Paint paint = newTile.getMapStyle() == MapStyle.MAP ? overlayPaint : tilePaint;
              canvas.drawBitmap(bit, src, tb, paint);
            }
          }
        }
        // Once one side is off-screen, its indices are skipped. After an odd (right) step with the
        // left side done, the index advances by 2 to the next odd one, and likewise for even
        // steps. A flag set by this tile only takes effect from the next step.
        if (innerIndex % 2 != 0) {
          if (offscreenLeft) {
            ++innerIndex;
          }
        } else if (offscreenRight) {
          ++innerIndex;
        }
        if (newTile.getBounds().left < visibleBounds.left) {
          // off the left side of the current frame
          offscreenLeft = true;
        }
        // off the right side of the current frame
        if (newTile.getBounds().right > visibleBounds.right) {
          offscreenRight = true;
        }
        ++innerIndex;
      }         // end tile walking
      
      // A row that ended on a null tile marks the side it was walking as done: even rows go up and
      // odd rows go down.
      if (outerTile == null) {
        if (outerIndex % 2 == 0) {
          yFlag = true;
        } else {
          xFlag = true;
        }
      } else {
        if (outerTile.getBounds().top < visibleBounds.top) {
          yFlag = true;
        }
        if (outerTile.getBounds().bottom > visibleBounds.bottom) {
          xFlag = true;
        }
      }
      // Rows skip a finished side the same way the columns do.
      if (outerIndex % 2 != 0) {
        if (yFlag) {
          ++outerIndex;
        }
      } else if (xFlag) {
        ++outerIndex;
      }
      ++outerIndex;
    }
  }
  /**
   * Returns how many cached bitmaps were drawn; loading placeholders are not counted. onDraw
   * compares this with visibleTileCount to decide when to drop the zoom scale.
   */
  private int drawTiles(final Canvas canvas, final GeoPoint2 centerVar, final int zoom, final boolean drawMissing) {
    int result = 0;
    if (getWidth() == 0 || getHeight() == 0) {
      return result;
    } else if (tileCache == null) {
      return result;
    } else if (tileLayer == null) {
      return result;
    } else if (zoom == 0) {
      return result;
    }
    // The old zoom and center are restored in the finally, so the swap never outlives the call
    // even if drawing throws.
    final int oldZoom = zoomLevel;
    final GeoPoint2 cur = center;
    // The zoom level and center are switched temporarily for the tile lookup
    // and restored at the end.
    if (zoom != zoomLevel && zoom >= 0) {
      zoomLevel = zoom;
    }
    if (centerVar != center) {
      center = centerVar;
    }
    final int z = zoomLevel;
    // Both counters are reset per call, so they describe only this pass.
    drawnTileCount = 0;
    visibleTileCount = 0;
    try {
      if (tileLayer.getStyle() == MapStyle.HYBRID) {
        // For HYBRID, the SAT tiles are drawn first and the hybrid tiles on top of them.
        drawTileLayer(z, MapStyle.SAT, false, canvas, drawMissing);
      }
      drawTileLayer(z, tileLayer.getStyle(), false, canvas, drawMissing);
      result = drawnTileCount;
    } finally {
      if (oldZoom != zoomLevel) {
        zoomLevel = oldZoom;
      }
      if (cur != center) {
        center = cur;
      }
    }
    return result;
  }
  
  /**
   * Creates the tile updater if it was stopped and loads the visible tiles.
   */
  final void startTileLoading() {
    // The updater is recreated if stopTileLoading or destroy nulled it.
    if (tileUpdater == null) {
      tileUpdater = new TileCacheImpl(this, this.tileCache);
    }
    this.loadTiles();
  }
  
  /**
   * Releases the tile updater.
   */
  final void stopTileLoading() {
    // loadTiles creates a new updater on demand after this.
    if (tileUpdater != null) {
      tileUpdater.resume();
      tileUpdater = null;
    }
  }
  
  /**
   * Removes any tiles currently stored in the memory cache.
   */
  final void trimTileMemory() {
    // Does the same as clearMemoryCache, but is package-private.
    if (tileCache != null) {
      final ImageCache memory = tileCache.getCache(CacheType.MEMORY);
      if (memory != null) {
        memory.clear();
      }
    }
  }
  
  final boolean moveCenter(final GeoPoint2 p) {
    // Forwards the point to the layers' tap dispatch and returns its result; the center field is
    // not changed here.
    return layers.dispatchTap(p, this);
  }
  
  final void setMapRotation(final float rot) {
    if (rotation == rot) {
      return;
    }
    // Values from -360 upward are mapped into [0,360): -90 becomes 270 and 450 becomes 90.
    rotation = (rot + 360) % 360;
    projection.setRotation(rotation, centerPoint.x, centerPoint.y);
    visibleBounds.set(0, 0, getWidth(), getHeight());
    projection.rotateRect(visibleBounds);
    // The map size becomes the size of the rotated view rect, and children are laid out again.
    mapWidth = visibleBounds.width();
    mapHeight = visibleBounds.height();
    relayout();
    postInvalidate();
  }
  
  final void setZoomScale(final float scale, final float x, final float y) {
    zoomScale = scale;
    // The pivot is truncated to whole pixels; relayout then moves geo-anchored children to the
    // scaled positions.
    zoomPivot.x = (int) x;
    zoomPivot.y = (int) y;
    relayout();
  }
  
  final void setZoom(final int zoom) {
    // Clamped to 1..18: 25 gives 18, while 0 and -3 give 1.
    final int nZoom = zoom > 18 ? 18 : zoom;
    setCenterAndZoom(center, nZoom <= 0 ? 1 : nZoom);
  }
  
  final void zoomToSpan(final int latitudeSpan, final int longitudeSpan) {
    final int latHalf = latitudeSpan >> 1;
    final int lonHalf = longitudeSpan >> 1;
    // Longitudes wrap modulo 360000000. For example, center longitude 10 with lonHalf 20 gives
    // xEast = (360000000 - 10) % 360000000 = 359999990 and xWest = 30.
    final int xEast = (360000000 + (center.getLongitude() - lonHalf)) % 360000000;
    final int xWest = (lonHalf + center.getLongitude()) % 360000000;
    
    // The box runs from center latitude plus half the span to minus half, and it is applied
    // without animation.
    zoomToBoundingBox(new BoundingBox(new GeoPoint2(latHalf + center.getLatitude(), xEast),
          new GeoPoint2(center.getLatitude() - latHalf, xWest)), false);
  }
  
  final void zoomToBoundingBox(final BoundingBox box, final boolean animate) {
    // zoomLevel is raised to at least 6 before the projection is asked for a level, and this stays
    // in place even when the result is rejected.
    if (zoomLevel < 6) {
      zoomLevel = 6;
    }
    // The projection gets the total horizontal and vertical insets (width minus the inset rect's
    // width); with all insets 0 both are 0.
    layoutBounds.set(leftInset, topInset, getWidth() - rightInset, getHeight() - bottomInset);
    final Rect bounds = layoutBounds;
    final int zoom = ((ZoomProjection) projection).getZoomLevel(box, getWidth() - bounds.width(), getHeight() - bounds.height());
    if (isValidZoom(zoom)) {
      MessageDispatcher.dispatchWhat(11);
      if (animate) {
        MessageDispatcher.dispatchWhat(21);
        center = box.getCenter();
        MessageDispatcher.dispatchWhat(23);
      }
      zoomLevel = zoom;
      // The center is set after zoomLevel changes, so fromPixels works at the new level. With
      // centerPoint (240,400) and an inset-rect center of (250,400), dx = 240 + (240 - 250) = 230.
      if (animate) {
        center = box.getCenter();
        final int dx = (centerPoint.x + (centerPoint.x - bounds.centerX()));
        final int dy = (centerPoint.y + (centerPoint.y - bounds.centerY()));
        MessageDispatcher.dispatchWhat(21);
        center = projection.fromPixels(dx, dy);
        MessageDispatcher.dispatchWhat(23);
      }
      MessageDispatcher.dispatchWhat(12);
    } else {
      // On an invalid level only the animated recentering happens; the zoom level is left as it
      // is.
      Log.w(LOGTAG, "Invalid zoom calculated: " + zoom);
      if (animate) {
        center = box.getCenter();
        final int dx = (centerPoint.x + (centerPoint.x - bounds.centerX()));
        final int dy = (centerPoint.y + (centerPoint.y - bounds.centerY()));
        MessageDispatcher.dispatchWhat(21);
        center = projection.fromPixels(dx, dy);
        MessageDispatcher.dispatchWhat(23);
      }
    }
  }
  
  final void endPinchZoom() {
    // Clearing the flag lets onDraw run its unscaled tile pass again, and loadTiles queues tiles
    // for the current level.
    pinchZooming2 = false;
    loadTiles();
  }
  
  final void enqueueAnimation(final MapTask task) {
    // The queue is a LinkedBlockingQueue and postInvalidate may be called off the UI thread, so
    // tasks can be added from any thread; onDraw runs them one at a time.
    pendingAnimations.add(task);
    postInvalidate();
  }

  /** Registers a listener for map view messages. */
  public final void registerListener(final MapViewListener listener) {
    // The handler runs on the main looper, so listener callbacks arrive on the UI thread; destroy
    // unregisters every handler stored here.
    Handler handler = new Handler(getContext().getApplicationContext().getMainLooper(), new MapHandlerCallback(this, listener, this));
    handlerMap.put(listener, handler);
    MessageDispatcher.register(handler);
  }
  
  private TextView termsView;
  private NetworkConnectivityListener startupLoader;
  private BitmapDrawable logo;
  MapKeyHandler panner;
  MapTouchController gestureHandler;
  private DefaultTrackballHandler trackballHandler;
  Handler handler;
  
  private MapType mapType = MapType.NETWORK;
  private ReticleDrawMode reticleMode = ReticleDrawMode.DRAW_RETICLE_NEVER;
  private ClippedProjection projection;
  MapOptions config;
  static final String LOGTAG = "mq.android.maps.mapview";
  private static final String loadingPath = "/com/solviren/android/maps/loading.jpg";
  /**
   * Step size of the tile walk and the source rect used for tile bitmaps.
   */
  private static final int TILE_SIZE = 256;
  OverlayHolder overlay;
  OverlayManager layers;

  private Context context;
  private Bitmap loadingBitmap;
  /**
   * Set on the first size change so message 1 is dispatched only once.
   */
  private boolean pinchZooming = false;
  /**
   * Scale applied about zoomPivot; 1 means no scaled pass in onDraw.
   */
  float zoomScale = 1.0f;
  private float rotation = 0.0f;
  /**
   * Animation tasks run head-first by onDraw, one step per full-view frame.
   */
  Queue pendingAnimations = new LinkedBlockingQueue<>();
  private TileWorker tileUpdater;
  private TileCache tileCache;
  /**
   * Map size used for cache sizing and offsets; 0 means fall back to the view size.
   */
  private int mapWidth;
  private int mapHeight;
  /**
   * Insets read by zoomToBoundingBox to fit a box inside a smaller area.
   */
  private int topInset = 0;
  private int bottomInset = 0;
  private int rightInset = 0;
  private int leftInset = 0;
  
  GeoPoint2 center = new GeoPoint2(39833322, -98583068);
  /**
   * True while a pinch is in progress: onDraw scales the tiles and overlays about the pivot and
   * skips the unscaled pass.
   */
  boolean pinchZooming2 = false;
  /**
   * Middle of the view, set in onSizeChanged; rotation, tile walking and reticle drawing all
   * center on it.
   */
  Point centerPoint = new Point();
  Point zoomPivot = new Point();
  private ZoomControls zoomControls;
  /**
   * Starting level passed to setCenterAndZoom in init.
   */
  int zoomLevel = 2;
  private boolean zoomButtonsEnabled = true;
  private TileProvider tileLayer;
  private boolean logoVisible = true;
  private boolean interactive = true;
  private ZoomButtonsController zoomButtons;
  private Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Cached bitmaps drawn in the current drawTiles call.
   */
  private int drawnTileCount = 0;
  /**
   * Tiles found visible, counted in both the drawing and the queuing walks.
   */
  private int visibleTileCount = 0;
  private static final int backgroundColor = Color.rgb(238, 238, 238);
  private HashMap<MapViewListener, Handler> handlerMap = new HashMap<>();
  /**
   * The view rect, rotated when needed, that tiles must intersect.
   */
  private Rect visibleBounds = new Rect();
  /**
   * Inset rect rebuilt by each zoomToBoundingBox call.
   */
  Rect layoutBounds = new Rect();
  private TileLoader2 tileLoader;
}
