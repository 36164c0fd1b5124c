package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nq.mdm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

/** The web-map screen (map type 2): html/map.html shows the cached position. */
@RunWith(RobolectricTestRunner.class)
public class LocationGoogleActivityTest {

    @Test
    public void pageAsksForThePositionAndIsCentredOnTheCachedFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("latitude_key", "39.90625").putString("longitude_key", "116.375").commit();
        final LocationGoogleActivity activity = Robolectric.buildActivity(LocationGoogleActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals("file:///android_asset/html/map.html", web.getLastLoadedUrl());
        String page = asset(app, "html/map.html");
        assertTrue(page.contains("Android.getLocation()") && page.contains("function setCenter("));

        // the page calls Android.getLocation() on the WebView's JavaBridge thread
        assertSame(activity, web.getJavascriptInterface("Android"));
        assertTrue(LocationGoogleActivity.class.getMethod("getLocation").isAnnotationPresent(JavascriptInterface.class));
        Thread bridge = new Thread(new Runnable() {
            public void run() {
                activity.getLocation();
            }
        });
        bridge.start();
        bridge.join();
        // the WebView is only touched on the UI thread
        assertEquals("file:///android_asset/html/map.html", web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setCenter('39.90625', '116.375')", web.getLastLoadedUrl());
    }

    static String asset(Application app, String name) throws Exception {
        InputStream in = app.getAssets().open(name);
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
