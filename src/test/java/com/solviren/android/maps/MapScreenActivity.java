package com.solviren.android.maps;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nq.mdm.R;

import java.util.concurrent.CountDownLatch;

/**
 * The tile-map location screen as LocationMapquestActivity builds it, written against the
 * library's readable API: the same layout, and the same MapView, MyLocationOverlay2 and
 * MapKeyHandler calls in the same order (its first-fix task is MapquestInitRunnable's).
 */
public class MapScreenActivity extends MapActivity {
    MapView mapView;
    MyLocationOverlay2 myLocationOverlay;
    final CountDownLatch located = new CountDownLatch(1);
    volatile GeoPoint2 cachedFix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.place_map);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setVisibility(View.VISIBLE);
        mapView.showZoomButtons();
        myLocationOverlay = new MyLocationOverlay2(this, mapView);
        myLocationOverlay.enableLocation();
        myLocationOverlay.runWhenLocated(new Runnable() {
            @Override
            public void run() {
                GeoPoint2 geopoint = myLocationOverlay.getMyLocation();
                mapView.getPanner().moveCenter(geopoint);
                mapView.getPanner().settle();
                mapView.getOverlays().add(myLocationOverlay);
                myLocationOverlay.enableFollow();
                cachedFix = geopoint;
                located.countDown();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        myLocationOverlay.disableSensors();
        myLocationOverlay.disableLocation();
    }

    @Override
    protected void onResume() {
        myLocationOverlay.enableLocation();
        myLocationOverlay.enableSensors();
        super.onResume();
    }
}
