/*
 * Shows one app's detail screen: onCreate inflates the layout, binds the helper view and the click
 * listeners, starts a background DownloadThread through startLoading, then passes the launch
 * intent to NotifyUtil. The activity owns the loading task and the handler. The task is cancelled
 * on back press and in onDestroy, where queued handler messages are also removed and the helper
 * view is released.
 */
package com.nq.mam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nq.mam.download.DownloadThread;
import com.nq.mam.download2.NotifyUtil;
import com.nq.mam.view.AppDetailView;
import com.nq.mdm.R;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.SharedPreferenceUtil;

public class AppDetailActivity extends CommonActivity {
    
    Handler handler;
    
    FrameLayout frameLayout;
    
    ViewGroup bodyLayout;
    
    ViewGroup footerLayout;
    
    private ViewGroup backLayout;
    
    private Button downloadButton;
    
    DownloadThread loadTask;
    
    SharedPreferenceUtil statsManager = SharedPreferenceUtil.getInstance();
    
    AppDetailView dialogHelper = new AppDetailView();
    
    public AppDetailActivity() {
        // Created in the constructor, so the handler already exists before onCreate starts the
        // first task.
        handler = new AppDetailHandler(this);
    }
    
    /**
     * Cancels any running task before replacing it, so the field refers only to the newest task
     * and an older one is not left running without a reference.
     */
    final void startLoading() {
        if (loadTask != null) {
            loadTask.cancelDownload();
        }
        loadTask = new AppDetailTask(this, this);
        loadTask.start();
    }

    @Override
    public void onBackPressed() {
        if (loadTask != null) {
            loadTask.cancelDownload();
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appdetail_layout);
        
        frameLayout = (FrameLayout) findViewById(R.id.dialogLayout);
        bodyLayout = (ViewGroup) findViewById(R.id.dialogBody);
        footerLayout = (ViewGroup) findViewById(R.id.dialogFooter);
        backLayout = (ViewGroup) findViewById(R.id.clearLayout);
        downloadButton = (Button) findViewById(R.id.downloadButton);
        
        statsManager.init(this);
        dialogHelper.bindViews(this);
        backLayout.setOnClickListener(new CancelClickListener(this));
        downloadButton.setOnClickListener(new RetryClickListener(this));
        
        // initBackButton looks its button up in the inflated layout, so it must stay after
        // setContentView.
        initBackButton();
        startLoading();
        NotifyUtil.handleNotifyIntent(getApplicationContext(), getIntent());
    }
    
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancelDownload();
        }
        // A null token removes every pending callback and message, so nothing queued runs against
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dialogHelper.release();
        super.onDestroy();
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
