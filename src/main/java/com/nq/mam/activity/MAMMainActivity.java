/*
 * Main screen with four pager pages built from AppListView panels. onCreate wires the tab labels
 * and the retry view, then stops if the "mam_disabled" preference is set. Otherwise setupIfOnline
 * checks mobile and Wi-Fi state; only when one is connected or connecting does it build the pages,
 * register their receivers and the tab-switch receiver, and set receiverRegistered. onDestroy
 * reads that flag to undo the registrations. The tab labels, PageChangeListener and
 * TabSwitchReceiver all number the pages 0 inner, 1 third, 2 update, 3 my apps.
 */
package com.nq.mam.activity;

import com.nq.mam.R;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nq.mam.app.MAMApp;
import com.nq.mam.view.AppListView;
import com.nq.mam.view.CategoryPanel;
import com.nq.mam.view.InstallAllView;
import com.nq.mam.view.InstalledAppNumPanel;
import com.nq.mam.view.UpdateAllView;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MAMMainActivity extends CommonActivity {

    ViewPager viewPager;

    /**
     * Page views in pager order. ViewPagerAdapter is constructed with this list, and setupIfOnline
     * refills it before calling notifyDataSetChanged.
     */
    private List<View> tabViews = new ArrayList<View>();

    View innerTab;

    View thirdTab;

    View updateTab;

    View myAppTab;

    private View retryView;
    private ViewGroup container;
    private TextView messageView;
    
    AppListView innerPanel;

    AppListView thirdPanel;

    AppListView updatePanel;

    AppListView myAppPanel;

    AppListView recommendPanel;
    
    /**
     * Set only at the end of a full online setup; onDestroy relies on it to know that the panels,
     * the views and tabReceiver exist.
     */
    private boolean receiverRegistered = false;

    private CategoryPanel innerAdapter;
    private CategoryPanel thirdAdapter;
    
    SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
    MainHandler uiHandler = new MainHandler(this);

    UpdateAllView updateView;
    InstallAllView appListView;
    InstalledAppNumPanel categoryView;

    /**
     * Created with the activity but registered only in setupIfOnline, for the two tab-switch
     * broadcast actions.
     */
    BroadcastReceiver tabReceiver = new TabSwitchReceiver(this);

    /**
     * Marks the label of the given tab index selected and the other labels not, in the page order
     * 0 inner, 1 third, 2 update, 3 my apps.
     */
    static void selectTab(MAMMainActivity activity, int index) {
        activity.innerTab.setSelected(index == 0);
        activity.thirdTab.setSelected(index == 1);
        activity.updateTab.setSelected(index == 2);
        activity.myAppTab.setSelected(index == 3);
    }

    /**
     * Chooses between the offline layer and full setup; RefreshClickListener calls it again from
     * the retry view.
     */
    final void setupIfOnline() {
        boolean onLine = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo.State net = null;
            // Mobile is checked first, and Wi-Fi is queried only if mobile is not connected or
            // connecting. For example, mobile DISCONNECTED with Wi-Fi CONNECTED gives onLine true.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                net = netInfo.getState();
                if (net == NetworkInfo.State.CONNECTED || net == NetworkInfo.State.CONNECTING) {
                    onLine = true;
                }
            } 
            if (!onLine) {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null) {
                    net = netInfo.getState();
                    if (net == NetworkInfo.State.CONNECTED || net == NetworkInfo.State.CONNECTING) {
                        onLine = true;
                    }
                }
            }
        }

        if (onLine) {
            // When online, the container's first child is removed and the next child shown. That
            // first child is the one the offline branch and the disabled branch in onCreate show.
            // Retry clicks are switched off and back is enabled.
            retryView.setClickable(false);
            container.removeViewAt(0);
            container.getChildAt(0).setVisibility(View.VISIBLE);

            backButton.setClickable(true);
        } else {
            // When offline, the first child is shown, back is disabled and the retry view accepts
            // clicks so the user can run this method again; nothing else is built.
            container.getChildAt(0).setVisibility(View.VISIBLE);

            backButton.setClickable(false);
            retryView.setClickable(true);

            return;
        }

        final MAMApp mamApp = (MAMApp) this.getApplicationContext();

        // Clearing first keeps the page order fixed as inner, third, update, my app, whatever the
        // list held before.
        tabViews.clear();

        final LayoutInflater inflater = getLayoutInflater();

        final View inner = inflater.inflate(R.layout.appview_comm, null);
        tabViews.add(inner);
        CategoryHolder innerHolder = new CategoryHolder();
        innerHolder.classId = 1;
        CategoryHolder thirdHolder = new CategoryHolder();
        thirdHolder.classId = 2;
        
        // One builder serves both category panels; the holder given to each panel selects its
        // class id.
        CategoryRequestBuilder builder = new CategoryRequestBuilder(this);
        innerPanel = new AppListView(this, inner, R.id.download_progress, R.id.download_percent,
                mamApp.getInstalledApps(), innerHolder, builder, false, true, true);
        innerAdapter = new CategoryPanel(this, inner, 1);
        // CategoryPanel gets the panel as its callback and the panel gets CategoryPanel as its
        // load listener; init runs after the panel's setup.
        innerAdapter.setCallback(innerPanel);
        innerPanel.setLoadListener(innerAdapter);
        innerPanel.setEmptyMessage(getString(R.string.no_app));
        innerPanel.setup();
        innerAdapter.init();

        final View third = inflater.inflate(R.layout.appview_comm, null);
        tabViews.add(third);
        thirdPanel = new AppListView(this, third, R.id.download_progress, R.id.download_percent,
                mamApp.getPendingApps(), thirdHolder, builder, false, true, true);
        thirdAdapter = new CategoryPanel(this, third, 2);
        thirdAdapter.setCallback(thirdPanel);
        thirdPanel.setLoadListener(thirdAdapter);
        thirdPanel.setEmptyMessage(getString(R.string.no_game));
        thirdPanel.setup();
        thirdAdapter.init();

        final View update = inflater.inflate(R.layout.appview_update, null);
        tabViews.add(update);
        updatePanel = new AppListView(this, update, R.id.download_progress, R.id.download_percent,
                mamApp.getRunningApps(), null, new AppStatusTab(this), false, false, false);
        updatePanel.setEmptyMessage(getString(R.string.no_running_app));
        updatePanel.disableRefresh();
        updatePanel.setup();
        updatePanel.refresh();
        updateView = new UpdateAllView(this, update);
        updateView.registerReceiver();

        final View myApp = inflater.inflate(R.layout.appview_myapp, null);
        tabViews.add(myApp);
        // The my-app page hosts two panels on one inflated view, each with its own progress ids
        // and bottom-button ids so they do not share widgets.
        myAppPanel = new AppListView(this, myApp, R.id.my_download_progress,
                R.id.my_download_percent, mamApp.getFailedApps(), null, new AppStatusTab(this,
                        4, 100), false, false, false);
        myAppPanel.setEmptyMessage(getString(R.string.no_installable_app));
        myAppPanel.bindViews(R.id.app_bottom_button, R.id.app_install_all,
                R.id.app_install_divider);
        myAppPanel.disableRefresh();
        myAppPanel.setup();
        myAppPanel.refresh();

        recommendPanel = new AppListView(this, myApp, R.id.my_recommend_progress,
                R.id.my_recommend_percent, mamApp.getUpdatableApps(), null,
                new AppStatusTab(this, 3, 150), false, false, false);
        recommendPanel.setEmptyMessage(getString(R.string.no_recommend_app));
        recommendPanel.bindViews(R.id.recommend_bottom_button, R.id.recommend_install_all,
                R.id.recommend_install_divider);
        recommendPanel.disableRefresh();
        recommendPanel.setup();
        recommendPanel.refresh();

        categoryView = new InstalledAppNumPanel(this, myApp);
        categoryView.register();
        appListView = new InstallAllView(this, myApp);
        appListView.registerReceiver();

        // The pager is told about the refilled list before page 0 is selected.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        final Intent intent = getIntent();
        final boolean updateNotify = intent.getBooleanExtra("fromUpdateNotify", false);
        final boolean newAppNotify = intent.getBooleanExtra("fromNewAppNotify", false);
        final String appType = intent.getStringExtra("appType");

        // Notification extras choose the start page: fromUpdateNotify selects page 2, and
        // fromNewAppNotify selects page 1 for appType "2" and page 0 otherwise. If both are set,
        // the new-app choice runs last and wins.
        if (updateNotify) {
            viewPager.setCurrentItem(2);
        }
        if (newAppNotify) {
            if ("1".equals(appType)) {
                viewPager.setCurrentItem(0);
            } else if ("2".equals(appType)) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.nq.mam.broadcast.appswitchtoupdate");
        filter.addAction("com.nq.mam.broadcast.appswitchtoapp");
        // Registered after every panel exists, because TabSwitchReceiver switches pages and
        // refreshes panels directly.
        registerReceiver(tabReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maindesktop);

        settings.init(this);

        initBackButton();

        innerTab = findViewById(R.id.inner_app_label);
        thirdTab = findViewById(R.id.third_app_label);
        updateTab = findViewById(R.id.to_update_label);
        myAppTab = findViewById(R.id.my_app_label);
        messageView = (TextView) findViewById(R.id.main_message);
        retryView = findViewById(R.id.retry_textview);
        container = (ViewGroup) findViewById(R.id.main_view_container);

        innerTab.setSelected(true);
        innerTab.setOnClickListener(new TabClickListener(this, 0));
        thirdTab.setOnClickListener(new TabClickListener(this, 1));
        updateTab.setOnClickListener(new TabClickListener(this, 2));
        myAppTab.setOnClickListener(new TabClickListener(this, 3));
        retryView.setOnClickListener(new RefreshClickListener(this));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(this, tabViews));

        final SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
        settings.init(this);

        // When disabled, the container's first child shows the "not opened" text and the retry
        // view is hidden, so setupIfOnline cannot be reached by a click either.
        boolean mamDisabled = settings.getBoolean("mam_disabled", false);
        if (mamDisabled) {
            container.getChildAt(0).setVisibility(View.VISIBLE);
            backButton.setClickable(false);

            messageView.setText(getString(R.string.mam_not_opened));
            retryView.setVisibility(View.GONE);
        } else {
            mamDisabled = false;
        }

        // The early return leaves receiverRegistered false, so onDestroy skips all teardown.
        if (mamDisabled) {
            return;
        }

        setupIfOnline();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every panel and view torn down below is assigned only by a setupIfOnline run that went
        // on to set this flag.
        if (receiverRegistered) {
            unregisterReceiver(tabReceiver);
            innerPanel.onDestroy();
            thirdPanel.onDestroy();
            updatePanel.onDestroy();
            recommendPanel.onDestroy();
            myAppPanel.onDestroy();
            updateView.unregisterReceiver();
            appListView.unregisterReceiver();
            categoryView.unregister();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to StatisticsProxy as a matching pair.
        StatisticsProxy.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsProxy.onResume(this);
    }
}
