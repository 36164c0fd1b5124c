package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.nq.mdm.R;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.service.ServerFixture;
import com.solviren.android.maps.stub.TileServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The MapQuest location screen as the home screen opens it, against the tile and management-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationMapquestActivityTest {
    private static final int TILE_RGB = 0x33AA55;

    private Application app;
    private TileServer tiles;
    private LocationManager locationManager;
    private ActivityController<LocationMapquestActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tiles = new TileServer(0, TILE_RGB).start();
        System.setProperty("com.solviren.android.maps.tileUrl", tiles.getBaseUrl());
        System.setProperty("com.solviren.android.maps.assetUrl", tiles.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prefs().edit().putInt("map_view_type_key", 3).commit();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        tiles.stop();
        System.clearProperty("com.solviren.android.maps.tileUrl");
        System.clearProperty("com.solviren.android.maps.assetUrl");
    }

    private Intent clickLocation(HomeActivity home) {
        home.findViewById(R.id.fl_player_location).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen from the intent that the home screen's location entry starts. */
    private LocationMapquestActivity open() {
        Intent intent = clickLocation(Robolectric.buildActivity(HomeActivity.class).setup().get());
        controller = Robolectric.buildActivity(LocationMapquestActivity.class, intent).setup();
        return controller.get();
    }

    private static List<Thread> tileLoaders() {
        List<Thread> loaders = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && "com.solviren.android.maps.TileDownloader".equals(t.getClass().getName())) {
                loaders.add(t);
            }
        }
        return loaders;
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void homeLocationEntryOpensTheScreenOfTheMapSetting() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LocationMapquestActivity.class.getName(), clickLocation(home).getComponent().getClassName());
        prefs().edit().putInt("map_view_type_key", 2).commit();
        assertEquals(LocationGoogleActivity.class.getName(), clickLocation(home).getComponent().getClassName());
        // unset: the vendor map screen
        prefs().edit().remove("map_view_type_key").commit();
        assertEquals(LocationActivity.class.getName(), clickLocation(home).getComponent().getClassName());
    }

    @Test
    public void aFixCentresTheMapIsSavedAndSentWithTheLocationCommand() throws Exception {
        ServerFixture server = new ServerFixture(app);
        try {
            LocationMapquestActivity screen = open();
            fix(31.230416, 121.473701);
            // the first-fix task runs off the main thread and writes the two keys one after the other
            ServerFixture.await(() -> "31.230416".equals(prefs().getString("latitude_key", null))
                    && "121.473701".equals(prefs().getString("longitude_key", null)));
            assertEquals(31230416, screen.mapView.getCenter().getLatitudeE6());
            assertEquals(121473701, screen.mapView.getCenter().getLongitudeE6());
            assertTrue(screen.mapView.getOverlays().contains(screen.myLocationOverlay));
            // follow mode keeps the map on later fixes
            fix(31.25, 121.49);
            ServerFixture.await(() -> screen.mapView.getCenter().getLatitudeE6() == 31250000);
            assertEquals(121490000, screen.mapView.getCenter().getLongitudeE6());

            // the location timer's command, as AlarmTimerReceiver runs it
            OperatorOrderExecutor.execute(app, new Counts(3005));
            ServerFixture.await(() -> "31.230416".equals(server.server.device(server.uid).latitude));
            assertEquals("121.473701", server.server.device(server.uid).longitude);
        } finally {
            server.stop();
        }
    }

    @Test
    public void reopensWithItsLogoFromTheCache() throws Exception {
        open();
        // the first screen caches the logos from the asset host; the next one reads its logo from there
        final File logo = new File(app.getCacheDir(), "logo_mdpi.png");
        ServerFixture.await(() -> logo.length() > 0);
        controller.pause().stop().destroy();
        assertTrue(open().mapView.getWidth() > 0);
    }

    @Test
    public void pauseStopsAndResumeRestartsTheTileLoadersAndLocationUpdates() throws Exception {
        List<Thread> before = tileLoaders();
        LocationMapquestActivity screen = open();
        final List<Thread> loaders = tileLoaders();
        loaders.removeAll(before);
        assertEquals(2, loaders.size());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(screen.myLocationOverlay));

        controller.pause();
        ServerFixture.await(() -> {
            for (Thread t : loaders) {
                if (t.isAlive()) {
                    return false;
                }
            }
            return true;
        });
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(screen.myLocationOverlay));

        controller.resume();
        List<Thread> restarted = tileLoaders();
        restarted.removeAll(before);
        restarted.removeAll(loaders);
        assertEquals(2, restarted.size());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(screen.myLocationOverlay));
    }
}
