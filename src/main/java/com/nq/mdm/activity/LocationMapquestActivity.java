/*
 * Shows the location with the com.solviren maps library. onCreate finds the map view, shows its
 * zoom buttons and adds a MyLocationOverlay2. It enables location and registers
 * MapquestInitRunnable to run once a fix is obtained. Location and sensors are switched on in
 * onResume and off in onPause, so updates only arrive while the screen is in front. cacheLocation
 * stores a point's coordinates under the same preference keys as the Baidu screen, so either map
 * fills what the web map reads.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solviren.android.maps.MapActivity;
import com.solviren.android.maps.GeoPoint2;
import com.solviren.android.maps.MapView;
import com.solviren.android.maps.MyLocationOverlay2;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.SharedPreferenceUtil;

public class LocationMapquestActivity extends MapActivity {
    protected MapView mapView = null;
    protected MyLocationOverlay2 myLocationOverlay;
    
    private TextView titleText; 

    /**
     * Uses the activity's application context for preferences. A null point is ignored, and any
     * exception is swallowed.
     */
    static void cacheLocation(LocationMapquestActivity activity, GeoPoint2 location) {
        if (location != null) {
            try {
                Logger.logDebug("LocationActivity", "cache BaiduLocation");
                Context appContext = activity.getApplicationContext();
                SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
                pref.init(appContext);
                // Converts the point to decimal degrees, the same form the Baidu screen stores as
                // strings.
                double latitude = location.getLatitudeDegrees();
                double longitude = location.getLongitudeDegrees();
                String latitudeText = String.valueOf(latitude);
                String longitudeText = String.valueOf(longitude);
                pref.putString("latitude_key", latitudeText);
                pref.putString("longitude_key", longitudeText);
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.place_map);
        
        this.titleText = (TextView)findViewById(R.id.title_bar_text);
        titleText.setText(R.string.fl_player_location);
        
        this.mapView = (MapView) super.findViewById(R.id.mapView);
        this.mapView.setVisibility(View.VISIBLE);
        this.mapView.showZoomButtons();
        
        myLocationOverlay = new MyLocationOverlay2(this, mapView);
        // Location is enabled here, before the located callback is registered, and again in
        // onResume.
        myLocationOverlay.enableLocation();

        myLocationOverlay.runWhenLocated(new MapquestInitRunnable(this));
    }
    
    @Override
    protected void onPause() {        
        super.onPause();
        
        // Runs after super.onPause. onResume re-enables both before super.onResume.
        myLocationOverlay.disableSensors();
        myLocationOverlay.disableLocation();
        StatisticsProxy.onPause(LocationMapquestActivity.this);
    }

    @Override
    protected void onResume() {
    	myLocationOverlay.enableLocation();
    	myLocationOverlay.enableSensors();
        super.onResume();
        StatisticsProxy.onResume(LocationMapquestActivity.this);
    }
}
