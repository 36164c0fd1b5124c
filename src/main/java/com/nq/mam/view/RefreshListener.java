/*
 * Handles a pull-down refresh: marks a load requested, re-enables paging, reloads from offset 0
 * and tells the load listener, if set, to start loading.
 */
package com.nq.mam.view;

final class RefreshListener implements UpdateListener {
  final AppListView owner;
  
  
  RefreshListener(AppListView owner) {
    this.owner = owner;
  }

  
  @Override
  public final void onDataChanged() {
    synchronized (this.owner.lock) {
      this.owner.loadRequested = true;
    }
    
    this.owner.idle = true;
    
    this.owner.loadPage(0, this.owner.pageSize);
    
    if (this.owner.loadListener != null) {
      this.owner.loadListener.startLoading();
    }
  }
}
