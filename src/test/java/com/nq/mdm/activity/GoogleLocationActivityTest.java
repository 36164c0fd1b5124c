package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.nq.mdm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

/** The web-map screen with a live fix: html/map_google.html is centred on the device's position. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLocationActivityTest {

    @Test
    public void loadedPageIsCentredOnTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.90625);
        fix.setLongitude(116.375);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        GoogleLocationActivity activity = Robolectric.buildActivity(GoogleLocationActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview_map);
        ShadowWebView web = shadowOf(webView);
        assertEquals("file:///android_asset/html/map_google.html", web.getLastLoadedUrl());
        assertTrue(LocationGoogleActivityTest.asset(app, "html/map_google.html").contains("function centerAt("));

        // the page has loaded
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertEquals("javascript:centerAt(39.90625,116.375)", web.getLastLoadedUrl());
    }
}
