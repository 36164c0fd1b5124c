/*
 * Starts loading the next page when a paginated list comes to rest at its last row and no load is
 * already pending.
 */
package com.nq.mam.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class LoadMoreScrollListener implements OnScrollListener {
  final AppListView owner;
  
  
  LoadMoreScrollListener(AppListView owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void onScroll(AbsListView view, int firstItem,
      int visibleCount, int totalCount) {
    // Example: firstItem 10 with 8 visible rows gives lastVisibleItem 17.
    this.owner.lastVisibleItem = firstItem + visibleCount - 1;
  }
  
  
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // getCount includes header and footer rows, so the last row is reached when lastVisibleItem
    // equals getCount minus one.
    if (this.owner.paginated && scrollState == OnScrollListener.SCROLL_STATE_IDLE && this.owner.lastVisibleItem == view.getCount() - 1 &&
        this.owner.idle && !this.owner.loadRequested && !this.owner.loadingMore) {
      this.owner.loadingMore = true;
      
      synchronized (this.owner.lock) {
        this.owner.loadRequested = true;
      }
      
      if (this.owner.listView.getFooterViewsCount() == 0) {
        this.owner.listView.addFooterView(this.owner.footerView);
        // Scrolls to the end so the loading footer just added is visible.
        this.owner.listView.setSelection(view.getCount());
      }
      
      this.owner.loadPage(this.owner.items.size(), this.owner.pageSize);
      this.owner.loadingMore = false;
    }
  }
}
