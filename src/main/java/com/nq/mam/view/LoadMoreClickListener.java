/*
 * Retries loading from the footer: marks a load requested, asks the load listener to load when the
 * list is empty, then loads the page that starts at the current item count.
 */
package com.nq.mam.view;

import android.view.View;
import android.view.View.OnClickListener;

final class LoadMoreClickListener implements OnClickListener {
  final AppListView owner;
  
  
  LoadMoreClickListener(AppListView owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(View v) {
    synchronized (this.owner.lock) {
      this.owner.loadRequested = true;
    }
    
    if (this.owner.items.size() == 0 && this.owner.loadListener != null) {
      this.owner.loadListener.loadIfNeeded();
    }
    
    this.owner.loadPage(this.owner.items.size(), this.owner.pageSize);
  }
}
