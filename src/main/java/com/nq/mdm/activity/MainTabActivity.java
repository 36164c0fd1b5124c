/*
 * Hosts the app's four tabs (home, message center, applications and VPN list), each an embedded
 * activity run by this ActivityGroup's local activity manager. Flags from update or new-app
 * notifications are forwarded to the applications tab and select it. This happens at creation and,
 * through NotifyUtil, when a new intent arrives. On first run a home screen shortcut is installed
 * after a short delay. A receiver for the exit and disable broadcasts lives from onCreate to
 * onDestroy.
 */
package com.nq.mdm.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nq.mam.activity.MAMMainActivity;
import com.nq.mam.download2.NotifyUtil;
import com.nq.mdm.R;
import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.DeviceState;

public class MainTabActivity extends ActivityGroup{

	TabHost tabHost;

	View topBar;

	public static int currentTab = 0;

	// Sends a launcher broadcast that adds a home screen shortcut to the splash activity
	static void installShortcut(MainTabActivity activity) {
		// The MAIN action with the LAUNCHER category targets the splash activity, so the shortcut
		// opens the app the same way the launcher icon does.
		Intent launchIntent = new Intent();
		launchIntent.setClass(activity, MDMSplashActivity.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		// Asks the launcher not to add a second copy if a shortcut with this name already exists.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
		activity.sendBroadcast(shortcutIntent);
		// Recording the install makes onCreate's check false on later runs, so the delayed install
		// is not scheduled again.
		DeviceState.markShortcutInstalled();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);

		boolean fromUpdateNotify = getIntent().getBooleanExtra("fromUpdateNotify", false);
        boolean fromNewAppNotify = getIntent().getBooleanExtra("fromNewAppNotify", false);
        String appType = getIntent().getStringExtra("appType");
		tabHost = (TabHost) findViewById(R.id.mytabhost); 
		topBar = findViewById(R.id.topBar);
		// TabHost needs this setup with the local activity manager before any tab whose content is
		// an Intent is added.
		tabHost.setup(this.getLocalActivityManager());
        // The TabWidget is found by position, as child 1 of the LinearLayout at child 0, so a
        // change to that layout breaks these casts. Indicators are inflated against it without
        // attaching, and addTab attaches them.
        TabWidget widget = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout homeTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_home, widget, false);
		((TextView)homeTab.findViewById(R.id.textView1)).setText(getResources().getString(R.string.home));
		((ImageView)homeTab.findViewById(R.id.imageView1)).setImageResource(R.drawable.tab_home_highlight);
		// First tab added, index 0.
		tabHost.addTab(tabHost
				.newTabSpec(getResources().getString(R.string.home))
				.setIndicator(homeTab)
				.setContent(new Intent(this, HomeActivity.class)));

		TabWidget widget1 = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout message1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_home, widget1, false);
		((TextView)message1.findViewById(R.id.textView1)).setText(getString(R.string.msg_center));
		((ImageView)message1.findViewById(R.id.imageView1)).setImageResource(R.drawable.tab_msg_highlight);
		Intent msgIntent = new Intent(this,MsgCenterActivity.class);
		// Index 1.
		tabHost.addTab(tabHost
				.newTabSpec(getResources().getString(R.string.msg_center))
				.setIndicator(message1)
				.setContent(msgIntent));
		
        TabWidget widget2 = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout application2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_home, widget2, false);
		((TextView)application2.findViewById(R.id.textView1)).setText(getResources().getString(R.string.application));
		((ImageView)application2.findViewById(R.id.imageView1)).setImageResource(R.drawable.tab_app_highlight);
		
		// Index 2, the tab that notification intents select. The notification flags and app type
		// are passed through to it.
		Intent appIntent = new Intent(this,MAMMainActivity.class);
        appIntent.putExtra("fromUpdateNotify", fromUpdateNotify);
        appIntent.putExtra("fromNewAppNotify", fromNewAppNotify);
        appIntent.putExtra("appType", appType);
		tabHost.addTab(tabHost
				.newTabSpec(getResources().getString(R.string.application))
				.setIndicator(application2)
				.setContent(appIntent));
		
		TabWidget widget3 = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout mineTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_home, widget3, false);
		((TextView)mineTab.findViewById(R.id.textView1)).setText(getResources().getString(R.string.vpn_touchgirl));
		((ImageView)mineTab.findViewById(R.id.imageView1)).setImageResource(R.drawable.tab_vpn_highlight);
		// Index 3.
		tabHost.addTab(tabHost
				.newTabSpec(getResources().getString(R.string.vpn_touchgirl))
				.setIndicator(mineTab)
				.setContent(new Intent(this,VpnListActivity.class)));
		
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		if (fromUpdateNotify || fromNewAppNotify) {
			// 2 is the applications tab added above.
			tabHost.setCurrentTab(2);
		}

		if (AppSettings.getInstance(getApplicationContext()).isFirstInstallShortcut()
		        && DeviceState.isShortcutInstalled() == false) {
		    // Runs two seconds (2000 ms) after creation, and only while the first-install setting
		    // is on and no shortcut has been recorded.
		    new Handler().postDelayed(new DelayedInitRunnable(this), 2000);
		}
		
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("com.nq.mdm.broadcast.exit");
		intFilter.addAction("com.nq.mdm.broadcast.disablemam");
		// Registered here and unregistered in onDestroy, so the receiver is live only while the
		// activity exists.
		registerReceiver(exitReceiver, intFilter);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    /**
     * Created when the instance is constructed, before onCreate, so it already exists when it is
     * registered.
     */
    private BroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	    // Switches to the applications tab when NotifyUtil handles the intent. The toBeFinished
	    // check below runs regardless, so an intent can do both.
	    if (NotifyUtil.handleNotifyIntent(this, intent)) {
	        tabHost.setCurrentTab(2);
	    } 
	    if (intent.getBooleanExtra("toBeFinished", false)) {
	        finish();
	    }
	}


    @Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(this);

	}

    @Override
	protected void onResume() {
		super.onResume();
		StatisticsProxy.onResume(this);
	}
}
