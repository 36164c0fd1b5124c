/*
 * Shows the location inside a WebView page loaded from the app's assets, with JavaScript enabled
 * and this activity exposed to the page as "Android". When the page calls getLocation, the cached
 * latitude and longitude are read from preferences and passed to the page's setCenter function. A
 * warning alert is shown instead when there is no network or either coordinate is missing. Caching
 * is turned off, so the page is reloaded from the asset every time.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.SharedPreferenceUtil;

public class LocationGoogleActivity extends Activity {
    /**
     * 地图工具条
     */
    private TextView titleText; 
    private LinearLayout backLayout;
    private WebView webView;

    /**
     * Without this annotation, newer Android versions do not expose the method to page scripts.
     */
    @JavascriptInterface
    public void getLocation(){
    	// The page calls this on the WebView's JavaBridge thread; the WebView and the alert need
    	// the UI thread.
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		runOnUiThread(new Runnable() {
    			public void run() {
    				getLocation();
    			}
    		});
    		return;
    	}
    	SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
    	pref.init(this);
    	String latitude = pref.getString("latitude_key");
		String longitude = pref.getString("longitude_key");
		
		// Null and empty values are both rejected, because either one means no location has been
		// cached yet.
		if(!MdmUtils.isNetworkAvailable(this) || longitude == null || latitude== null || longitude.equals("") || latitude.equals(""))
		{
			DeviceInfo.showAlert(this, R.string.title_warnning, R.string.no_getLocation,R.string.button_ok);
		}else{
			// Coordinates go in as quoted string arguments. Stored values "31.2" and "121.5"
			// produce javascript:setCenter('31.2', '121.5').
			webView.loadUrl("javascript:setCenter('" + latitude + "', '" + longitude + "')");
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_map);
        
        titleText = (TextView)findViewById(R.id.title_bar_text);
        backLayout = (LinearLayout)findViewById(R.id.titlebar_back_layout);
        
        titleText.setText(R.string.fl_player_location);
        backLayout.setOnClickListener(new GoogleLocationCloseListener(this));
        
        this.webView = (WebView)findViewById(R.id.webView);
        // The interface is added before the page loads, so the script can reach it on the first
        // load.
        this.webView.addJavascriptInterface(this, "Android");

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.loadUrl("file:///android_asset/html/map.html");
    }

    @Override
    protected void onPause() {        
        super.onPause();
        StatisticsProxy.onPause(LocationGoogleActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsProxy.onResume(LocationGoogleActivity.this);
    }
}
