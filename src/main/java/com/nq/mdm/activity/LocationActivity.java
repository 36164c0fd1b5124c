/*
 * Shows the device's position on a Baidu map. onCreate initializes a BMapManager, binds it to the
 * map activity and sets zoom level 17. It then registers a LocationUpdateListener with the
 * manager's location manager and adds a MyLocationOverlay that draws the current position. The
 * manager is started in onResume, stopped in onPause and destroyed in onDestroy. cacheLocation
 * writes the latitude and longitude as strings under latitude_key and longitude_key, the keys the
 * web map screen reads to center its page.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.nq.mam.app.MAMApp;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.SharedPreferenceUtil;

public class LocationActivity extends MapActivity {
    private BMapManager mBMapMan = null;
    private LocationListener mListener = null;
    private MKLocationManager mLocationManager = null;
    /**
     * 地图工具条
     */
    private TextView titleText; 
    private LinearLayout backLayout;
    MAMApp app;

    /**
     * A null location is ignored, and any exception while writing is swallowed, so caching never
     * throws to the caller. Values are stored via String.valueOf, so a latitude of 31.2 is stored
     * as "31.2".
     */
    static void cacheLocation(Context context, Location location) {
        if (location != null) {
            try {
                Logger.logDebug("LocationActivity", "cache BaiduLocation");
                SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
                pref.init(context);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String latitudeText = String.valueOf(latitude);
                String longitudeText = String.valueOf(longitude);
                pref.putString("latitude_key", latitudeText);
                pref.putString("longitude_key", longitudeText);
            } catch (Exception e) {
                return;
            }
        }
    }
    
    /*
     * Override methods
     */
    @Override
    protected boolean isRouteDisplayed() {
        // Tells the map framework that this screen draws no route.
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_baidu);
        app = (MAMApp)this.getApplication();
        
        titleText = (TextView)findViewById(R.id.title_bar_text);
        backLayout = (LinearLayout)findViewById(R.id.titlebar_back_layout);
        
        titleText.setText(R.string.fl_player_location);
        backLayout.setOnClickListener(new LocationCloseListener(this));
        
        mBMapMan = new BMapManager(getApplication());
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", new LocationMapListener(this));
        
        // Comes after the manager's init and before the MapView is used, so the map view found
        // next works with an initialized manager.
        super.initMapActivity(mBMapMan);
        MapView mapView = (MapView) this.findViewById(R.id.bmapsView);
        mapView.setBuiltInZoomControls(true);
        MapController mMapController = mapView.getController();

        //设定地图动画控制器的缩放级别为第17级
        mMapController.setZoom(17);
        
        //设置定位监听者
        mListener = new LocationUpdateListener(this, mMapController);
        
        //打开位置管理器
        mLocationManager = mBMapMan.getLocationManager();
        
        mLocationManager.enableProvider(1);
        
        //注册监听者
        mLocationManager.requestLocationUpdates(mListener);
        
        //创建一个MyLocationOverlay
        MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this,
                mapView);

        //启用现有位置的绘制功能
        myLocationOverlay.enableMyLocation();

        //将覆盖物加入到列表中
        mapView.getOverlays().add(myLocationOverlay);
    }

    /**
     * Both fields can still be null if onCreate stopped early, hence the checks.
     */
    @Override
    protected void onDestroy() {
        //移除监听者
        if(mLocationManager != null)
        	mLocationManager.removeUpdates(mListener);
        
        // The listener is removed while its manager is still alive, then the manager is destroyed.
        if (mBMapMan != null) {
        	mBMapMan.destroy();
            // Clearing the field makes the null checks in onPause and onResume skip the destroyed
            // manager.
            mBMapMan = null;
        }
        
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The manager is stopped before super.onPause, and in onResume it is restarted before
        // super.onResume, so it only runs while the screen is in front.
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        
        super.onPause();
        StatisticsProxy.onPause(LocationActivity.this);
    }

    @Override
    protected void onResume() {
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        
        super.onResume();
        StatisticsProxy.onResume(LocationActivity.this);
    }
}
