package com.solviren.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import com.nq.mdm.R;
import com.nq.mdm.activity.HomeActivity;
import com.nq.mdm.activity.LocationMapquestActivity;
import com.solviren.android.maps.stub.TileServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map library's jobs on the MapQuest location screen (LocationMapquestActivity): tiles, pan,
 * fling, zoom and keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {
    private static final int TILE_RGB = 0x33AA55;
    private static final int TILE_COLOR = 0xFF000000 | TILE_RGB;
    private static final int LOADING_COLOR = 0xFFEEEEEE;

    private TileServer server;
    private TileServer assetServer;
    private Application app;
    private ActivityController<LocationMapquestActivity> controller;

    interface Condition {
        boolean holds();
    }

    @Before
    public void setUp() throws Exception {
        server = new TileServer(0, TILE_RGB).start();
        assetServer = new TileServer(0, TILE_RGB).start();
        System.setProperty("com.solviren.android.maps.tileUrl", server.getBaseUrl());
        System.setProperty("com.solviren.android.maps.assetUrl", assetServer.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("map_view_type_key", 3).commit();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
        assetServer.stop();
        System.clearProperty("com.solviren.android.maps.tileUrl");
        System.clearProperty("com.solviren.android.maps.assetUrl");
    }

    /** The location screen, opened from the intent that the home screen's location entry starts. */
    private MapView open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fl_player_location).performClick();
        controller = Robolectric.buildActivity(LocationMapquestActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        MapView v = (MapView) controller.get().findViewById(R.id.mapView);
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap frame(MapView v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centerColor(MapView v) {
        return frame(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** Draws frames until the view's pan and zoom animations have run out and its tiles show. */
    private static void runAnimations(final MapView v) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                frame(v);
                return v.pendingAnimations.isEmpty() && v.zoomScale == 1;
            }
        });
    }

    /** Where the given point now is on screen, relative to the center pixel. */
    private static Point offsetOf(MapView v, GeoPoint2 p) {
        Point px = v.getProjection().toPixels(p, null);
        return new Point(px.x - v.getCenterPixel().x, px.y - v.getCenterPixel().y);
    }

    private static MotionEvent touch(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    private static MotionEvent twoFingers(long down, long at, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Tile tile(int zoom, int x, int y) {
        return new Tile(x, y, x * 256, y * 256, zoom, "osm", MapStyle.MAP);
    }

    private static int count(List<String> list, String value) {
        return Collections.frequency(list, value);
    }

    @Test
    public void screenOpensAtTheMapsStartPointWithLoadingTiles() {
        System.setProperty("com.solviren.android.maps.tileUrl", "http://127.0.0.1:1/");
        MapView v = open();
        assertEquals(39833322, v.getCenter().getLatitudeE6());
        assertEquals(-98583068, v.getCenter().getLongitudeE6());
        assertEquals(2, v.getZoomLevel());
        assertEquals(LOADING_COLOR, centerColor(v));
    }

    @Test
    public void tilesAreDownloadedCachedInMemoryAndOnDiskAndDrawn() throws Exception {
        final MapView v = open();
        final Tile center = tile(2, 0, 1);
        waitFor(new Condition() {
            public boolean holds() {
                return v.getTileCache().getCache(CacheType.MEMORY).contains(center);
            }
        });
        assertEquals(TILE_COLOR, centerColor(v));
        assertTrue(v.getTileCache().getCache(CacheType.DB).contains(center));
        // all tiles came over the two downloaders' kept-alive connections
        assertTrue(server.getPaths().size() > 2);
        assertTrue(server.getConnections() <= 2);

        // with the memory cache emptied the tiles come back from disk, not from the server
        v.trimTileMemory();
        assertEquals(LOADING_COLOR, centerColor(v));
        v.loadTiles();
        waitFor(new Condition() {
            public boolean holds() {
                return v.getTileCache().getCache(CacheType.MEMORY).contains(center);
            }
        });
        assertEquals(TILE_COLOR, centerColor(v));
        assertEquals(1, count(server.getPaths(), "/2/0/1.png"));
    }

    @Test
    public void failedTileDownloadsAreRetriedFiveSecondsLater() throws Exception {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = probe.getLocalPort();
        probe.close();
        System.setProperty("com.solviren.android.maps.tileUrl", "http://127.0.0.1:" + port + "/");
        final MapView v = open();
        final Tile center = tile(2, 0, 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(v.getTileCache().getCache(CacheType.MEMORY).contains(center));

        TileServer late = new TileServer(port, TILE_RGB).start();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(new Condition() {
                public boolean holds() {
                    return v.getTileCache().getCache(CacheType.MEMORY).contains(center);
                }
            });
            assertEquals(TILE_COLOR, centerColor(v));
        } finally {
            late.stop();
        }
    }

    @Test
    public void dragPansTheMapAndAFlingGlidesOn() throws Exception {
        MapView v = open();
        v.setZoom(10);
        GeoPoint2 start = v.getCenter();
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 200, 200));
        v.onTouchEvent(touch(t, t + 200, MotionEvent.ACTION_MOVE, 170, 200));
        v.onTouchEvent(touch(t, t + 400, MotionEvent.ACTION_MOVE, 100, 200));
        v.onTouchEvent(touch(t, t + 900, MotionEvent.ACTION_MOVE, 100, 200));
        v.onTouchEvent(touch(t, t + 1000, MotionEvent.ACTION_UP, 100, 200));
        runAnimations(v);
        assertEquals(-100, offsetOf(v, start).x, 2);
        assertEquals(0, offsetOf(v, start).y);

        t = SystemClock.uptimeMillis();
        v.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 200, 200));
        v.onTouchEvent(touch(t, t + 10, MotionEvent.ACTION_MOVE, 180, 200));
        v.onTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 140, 200));
        v.onTouchEvent(touch(t, t + 30, MotionEvent.ACTION_UP, 100, 200));
        runAnimations(v);
        // 100 px of drag, then the glide
        assertTrue(offsetOf(v, start).x < -250);
    }

    @Test
    public void zoomButtonsDoubleTapAndPinchZoomTheMap() throws Exception {
        MapView v = open();
        Field field = MapView.class.getDeclaredField("zoomButtons");
        field.setAccessible(true);
        ZoomButtonsController buttons = (ZoomButtonsController) field.get(v);
        assertNotNull(buttons);
        ZoomControls controls = (ZoomControls) buttons.getZoomControls();
        View zoomIn = controls.getChildAt(1);
        zoomIn.performClick();
        runAnimations(v);
        assertEquals(3, v.getZoomLevel());

        GeoPoint2 tapped = v.getProjection().fromPixels(v.getWidth() / 2 + 40, v.getHeight() / 2);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2 + 40;
        float y = v.getHeight() / 2;
        v.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
        v.onTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, x, y));
        v.onTouchEvent(touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y));
        v.onTouchEvent(touch(t + 150, t + 200, MotionEvent.ACTION_UP, x, y));
        runAnimations(v);
        assertEquals(4, v.getZoomLevel());
        // the tapped point stays under the finger
        assertEquals(40, offsetOf(v, tapped).x, 2);

        t = SystemClock.uptimeMillis() + 2000;
        y = v.getHeight() / 2;
        v.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 110, y));
        v.onTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 210, y));
        v.onTouchEvent(twoFingers(t, t + 100, MotionEvent.ACTION_MOVE, 60, 260, y));
        v.onTouchEvent(twoFingers(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260, y));
        v.onTouchEvent(touch(t, t + 210, MotionEvent.ACTION_UP, 60, y));
        runAnimations(v);
        assertEquals(5, v.getZoomLevel());
    }

    @Test
    public void keysAndTrackballMoveTheMap() throws Exception {
        MapView v = open();
        v.setZoom(10);
        GeoPoint2 start = v.getCenter();
        assertTrue(v.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(-(v.getWidth() / 4), offsetOf(v, start).x, 1);

        start = v.getCenter();
        v.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -0.5f, 0, 0));
        assertEquals(-50, offsetOf(v, start).x, 1);

        // a trackball press switches to zoom mode: rolling up zooms in
        v.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -1f, 0));
        runAnimations(v);
        assertEquals(11, v.getZoomLevel());
    }

    @Test
    public void diskCacheDropsTilesOlderThanThirtyDaysOnStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbTileCache cache = new DbTileCache(context);
        Tile old = tile(5, 1, 1);
        Tile fresh = tile(5, 1, 2);
        old.setData(TileServer.solidPng(4, 4, TILE_RGB));
        fresh.setData(TileServer.solidPng(4, 4, TILE_RGB));
        cache.put(old);
        cache.put(fresh);
        cache.recycleAll();
        File[] dirs = {new File(context.getExternalCacheDir(), "tiles"), new File(context.getCacheDir(), "tiles")};
        for (File dir : dirs) {
            new File(dir, old.getKey()).setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        }
        DbTileCache restarted = new DbTileCache(context);
        assertFalse(restarted.contains(old));
        assertTrue(restarted.contains(fresh));
        assertNotNull(restarted.get(fresh).getData());
        restarted.recycleAll();
    }
}
