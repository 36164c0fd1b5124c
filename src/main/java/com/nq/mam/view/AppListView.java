/*
 * Shows a list of app entries backed by the shared items list and keeps it in step with loading,
 * download status and install broadcasts. setup wires the adapter, the scroll, click, retry and
 * optional pull-to-refresh listeners, and the receiver for install and uninstall broadcasts.
 * refresh, the listeners and retries all load pages through loadPage, which starts a fresh
 * AppListLoadTask thread. listHandler applies loaded pages and load errors, and statusHandler
 * applies download status from the FileDownloadService bound in the constructor. The flags
 * loadRequested, idle and loadingMore are shared by these paths; onDestroy must be called to
 * unbind the service and unregister the receiver.
 */
package com.nq.mam.view;

import com.nq.mam.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nq.mam.adapter.AppListAdapter;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.Logger;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.List;

public final class AppListView {
  /**
   * Items per page: 20 when paginated, 0 otherwise, and passed unchanged to every loadPage call.
   */
  final int pageSize;
  
  boolean paginated;
  boolean autoLoad;
  boolean pullToRefresh;
  
  boolean refreshClickable = true;
  
  Activity activity;
  
  FileDownloadService downloadService;
  
  AppListCallback callback;
  
  Object data;
  /**
   * Monitor held while setting loadRequested, so writes from the listeners and refresh do not
   * interleave.
   */
  Object lock = new Object();
  
  List items;
  
  volatile boolean loadingMore = false;
  /**
   * Set before each listener-driven load; the scroll listener skips loading while it is true.
   */
  volatile boolean loadRequested = false;
  /**
   * Cleared when the end-of-list message arrives, which stops scroll-triggered loading until a
   * refresh sets it again.
   */
  volatile boolean idle = true;
  
  String emptyMessage = null;
  
  /**
   * Index of the last visible row, counting header and footer rows, written by the scroll listener
   * on each scroll.
   */
  int lastVisibleItem = 0;
  
  private DownloadThread loadTask;
  
  CategoryPanel loadListener;
  
  View emptyView;
  ViewGroup loadingLayout;
  ViewGroup resultLayout;
  TextView statusText;
  View footerView;
  TextView footerText;
  
  public final ListView listView;
  private SharedPreferenceUtil appManager = SharedPreferenceUtil.getInstance();


  /**
   * Applies load results: what 2 adds a page, 4 and 5 show a retry, 7 shows the end-or-empty
   * state.
   */
  Handler listHandler = new ListMessageHandler(this);
  
  /**
   * Registered with the download service once connected; maps status codes to item status strings.
   */
  Handler statusHandler = new StatusMessageHandler(this);
  
  private ServiceConnection serviceConnection = new DownloadServiceConnection2(this);
  private BroadcastReceiver receiver = new StatusBroadcastReceiver(this);
  
  public AppListView(
      Activity activity,
      View layout,
      int listViewId,
      int emptyViewId,
      List items,
      Object data,
      AppListCallback callback,
      boolean autoLoad,
      boolean paginated,
      boolean pullToRefresh) {
    this.data = data;
    this.callback = callback;
    this.items = items;
    this.autoLoad = autoLoad;
    this.paginated = paginated;
    this.pullToRefresh = pullToRefresh;
    
    // A non-paginated list passes 0 as page size, so pageSize stays final and is chosen once here.
    if (!paginated) {
      this.pageSize = 0;
    } else {
      this.pageSize = 20;
    }
    
    this.listView = (ListView) layout.findViewById(listViewId);
    this.footerView = activity.getLayoutInflater().inflate(R.layout.item_page_loading, null);
    this.emptyView = layout.findViewById(emptyViewId);
    
    this.loadingLayout = (ViewGroup) emptyView.findViewById(R.id.progressLayout);
    this.resultLayout = (ViewGroup) emptyView.findViewById(R.id.resultLayout);
    this.statusText = (TextView) layout.findViewById(R.id.statusText);
    
    this.footerText = (TextView) footerView.findViewById(R.id.txtStatusText);
    
    this.activity = activity;
    
    //stauts listener
    Intent service = new Intent(this.activity, FileDownloadService.class);
    boolean ret=this.activity.getApplicationContext().bindService(service, serviceConnection, this.activity.BIND_AUTO_CREATE);
    Logger.logDebug("AppListView", "服务绑定结果:"+ret);
  }
  
  final void loadPage(int offset, int pageSize) {
    Logger.logDebug("AppListView", "加载数据："+data);
    footerText.setText(activity.getString(R.string.txtStatusPageLoading));
    footerText.setOnClickListener(null);
    
    // Example: offset 20 on a paginated list with no footer adds the loading footer; offset 0 with
    // a footer showing removes it, since the empty view then shows progress.
    if (offset > 0 && (paginated || pullToRefresh) && listView.getFooterViewsCount() == 0) {
      listView.addFooterView(footerView);
    } else if (offset == 0 && listView.getFooterViewsCount() > 0) {
      listView.removeFooterView(footerView);
    }
    
    // Each call makes a new task; refresh cancels only the one held here, so an earlier task may
    // still be running.
    loadTask = new AppListLoadTask(this,this.activity,offset, pageSize);
    
    loadTask.start();
  }
  
  final void showLoading() {
    statusText.setText(activity.getString(R.string.txtStatusLoading));
    emptyView.setClickable(false);
    loadingLayout.setVisibility(View.VISIBLE);
    resultLayout.setVisibility(View.GONE);
  }
  
  final void notifyDataChanged() {
    ((SimpleAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    
    if (pullToRefresh) {
      ((PullDownRefreshListView)listView).onRefreshComplete();
    }
  }
  
  
  
  public final void disableRefresh() {
    refreshClickable = false;
  }
  
  /**
   * Replaces the progress, result and status views; unlike the constructor, all three are looked
   * up inside the empty view.
   */
  public final void bindViews(int progressLayoutId, int resultLayoutId,
      int statusTextId) {
    loadingLayout = (ViewGroup) emptyView.findViewById(progressLayoutId);
    resultLayout = (ViewGroup) emptyView.findViewById(resultLayoutId);
    statusText = (TextView) emptyView.findViewById(statusTextId);
  }
  
  public final void setLoadListener(CategoryPanel loadListener) {
    this.loadListener = loadListener;
  }
  
  public final void setData(Object data) {
    this.data = data;
  }
  
  public final void setEmptyMessage(String emptyMessage) {
    this.emptyMessage = emptyMessage;
  }
  
  public final Object getData() {
    return this.data;
  }
  
  public final void setup() {
    appManager.init(activity);
    
    // The footer is added before setAdapter so the ListView wraps the adapter in
    // HeaderViewListAdapter, as notifyDataChanged expects; it is removed right after, leaving only
    // the wrapper.
    listView.addFooterView(footerView);
    listView.setEmptyView(emptyView);
    
    //item's view
    String from[]={"id","name","url","status","developer","packageName","wifiDownload"};
    int to[] ={R.id.txtId,R.id.txtTitle,R.id.txtUrl,
          R.id.txtStatusText,R.id.txtDeveloper,
          R.id.txtPackageName,R.id.txtWifiDownload};
    
    listView.setAdapter(new AppListAdapter(activity, items, from, to));
    listView.removeFooterView(footerView);
    
    listView.setOnScrollListener(new LoadMoreScrollListener(this));
    listView.setOnItemClickListener(new ItemClickListener(this));
    
    emptyView.setOnClickListener(new RetryClickListener(this));
    
    if (pullToRefresh) {
      ((PullDownRefreshListView)listView).setOnRefreshListener(new RefreshListener(this));
    }
    
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.nq.mam.broadcast.appinstallstatus");
    filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
    // The callback's priority sets the order in which this receiver gets the ordered install and
    // uninstall broadcasts.
    filter.setPriority(callback.getPriority());
    activity.registerReceiver(receiver, filter);
  }
  
  /**
   * Cancels any running load, clears items and reloads page 0; setup must have run first, because
   * notifyDataChanged needs the adapter.
   */
  public final void refresh() {
    if ( loadTask != null ) {
      loadTask.cancelDownload();
    }
    
    this.showLoading();
    
    items.clear();
    notifyDataChanged();
    
    synchronized (lock) {
      loadRequested = true;
    }
    
    // Re-enables scroll-triggered paging, which an earlier end-of-list message may have turned
    // off.
    idle = true;
    
    this.loadPage(0, pageSize);
  }
    
    public final void onDestroy(){
      //must call unbind to release service!
      activity.getApplicationContext().unbindService(serviceConnection);
      // The service may never have connected, in which case no status listener was added.
      if(downloadService!=null)
        downloadService.removeStatusListener(statusHandler);
      
      items.clear();
      // This receiver is registered in setup, so onDestroy should follow setup.
      activity.unregisterReceiver(receiver);
    }
  
  
}
