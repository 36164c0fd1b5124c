/*
 * Retries when the empty view is tapped: shows the loading state and reloads the list from offset
 * 0.
 */
package com.nq.mam.view;

import android.view.View;
import android.view.View.OnClickListener;

final class RetryClickListener implements OnClickListener {
  final AppListView owner;
  
  
  RetryClickListener(AppListView owner) {
    this.owner = owner;
  }

  
  @Override
  public final void onClick(View v) {
    this.owner.showLoading();
    this.owner.loadPage(0, this.owner.pageSize);
  }
}
