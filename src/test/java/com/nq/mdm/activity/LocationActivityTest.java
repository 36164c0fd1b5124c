package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.nq.mdm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/** The default location screen on the vendor map SDK (its stand-in in stubs/). */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void fixCentresTheMapAndIsSavedForLocationTask() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.bmapsView);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        // the first fix of the app run is centred, then the map is scrolled once by 100,100 pixels
        locations.simulateLocation(fix(31.25, 121.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new GeoPoint(31250000, 121500000),
                map.getProjection().fromPixels(map.getWidth() / 2 - 100, map.getHeight() / 2 - 100));

        locations.simulateLocation(fix(39.90625, 116.375));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new GeoPoint(39906250, 116375000),
                map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2));
        assertEquals("39.90625", PreferenceManager.getDefaultSharedPreferences(app).getString("latitude_key", null));
        assertEquals("116.375", PreferenceManager.getDefaultSharedPreferences(app).getString("longitude_key", null));
    }

    @Test
    public void lostNetworkReportedByTheSdkShowsTheErrorDialog() {
        Robolectric.buildActivity(LocationActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void aQuickDoubleTapAfterALoneTapZoomsIn() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.bmapsView);
        tap(map);
        Thread.sleep(1100);
        tap(map);
        tap(map);
        // one level in is asked for, and animated over the next frames
        assertEquals(1, (int) ReflectionHelpers.getField(map.getChildAt(0), "pendingZoom"));
    }

    private static void tap(MapView map) {
        long now = SystemClock.uptimeMillis();
        map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
