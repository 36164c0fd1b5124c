/*
 * Passes install and uninstall broadcasts to the callback, which may change items. When it reports
 * a change, the adapter is refreshed, the footer text is updated and the callback is told the data
 * changed.
 */
package com.nq.mam.view;

import com.nq.mam.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class StatusBroadcastReceiver extends BroadcastReceiver {
  final AppListView owner;
  
  
  StatusBroadcastReceiver(AppListView owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    if (owner.callback.handleBroadcast(owner.items, context, intent)) {
      owner.notifyDataChanged();
      // The footer text is only changed once the end of the data has been reached; with items it
      // reads "load more", otherwise it shows the empty message.
      if (!owner.idle) {
        if (owner.items.size() > 0) {
          owner.footerText.setText(owner.activity.getString(R.string.txtStatusPageLoadMore));
        } else {
          if (TextUtils.isEmpty(owner.emptyMessage)) {
            owner.footerText.setText(owner.activity.getString(R.string.txtStatusListEmpty));
          } else {
            owner.footerText.setText(owner.emptyMessage);
          }
        }
      }
      owner.callback.onDataChanged(); 
    }
  }
}
