/*
 * Applies the results of list loading, on the handler's thread, to the owner's items, adapter,
 * empty view and footer. what 2 adds a loaded page, 4 and 5 both show a retry state, and 7 marks
 * the end of the data or an empty list. The arg1 value decides whether the current items are
 * cleared first.
 */
package com.nq.mam.view;

import com.nq.mam.R;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

final class ListMessageHandler extends Handler {
  final AppListView owner;

  
  ListMessageHandler(AppListView owner) {
    this.owner = owner;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public final void dispatchMessage(Message msg) {
    switch (msg.what) {
    case 2:
      // A non-paginated list keeps only the latest result, so old entries are dropped whatever
      // arg1 holds.
      if (!this.owner.paginated) {
        this.owner.items.clear();
      }
      
      List list = (List) msg.obj;
      
      // When arg1 is 0 the items are replaced; for any other value the new list is appended to
      // them.
      if (msg.arg1 == 0) {
        this.owner.items.clear();
      }
      
      this.owner.items.addAll(list);
      
      // The message's list is emptied once its entries have been copied into items.
      list.clear();
      this.owner.notifyDataChanged();
      this.owner.callback.onDataChanged();
      
      // Once data has arrived, the loading footer is taken off if it is the only footer.
      if (this.owner.listView.getFooterViewsCount() == 1) {
        this.owner.listView.removeFooterView(this.owner.footerView);
      }
      break;
    
    case 5:
      // With arg1 0 the list is emptied, so the empty view's retry message shows; otherwise the
      // loaded items stay and only the footer offers the retry.
      if (msg.arg1 == 0) {
        this.owner.items.clear();
        this.owner.notifyDataChanged();
      }
      
      this.owner.statusText.setText(this.owner.activity.getString(R.string.txtStatusListRetry));
      this.owner.emptyView.setClickable(true);
      this.owner.loadingLayout.setVisibility(View.GONE);
      this.owner.resultLayout.setVisibility(View.VISIBLE);
      
      
      if (this.owner.listView.getFooterViewsCount() == 0) {
        this.owner.listView.addFooterView(this.owner.footerView);
      }
      
      this.owner.footerText.setText(this.owner.activity.getString(R.string.txtStatusListRetry));
      // Tapping the footer reloads from the current item count, so items already loaded are kept.
      this.owner.footerText.setOnClickListener(new LoadMoreClickListener(owner));
      break;
    
    case 4:
      if (msg.arg1 == 0) {
        this.owner.items.clear();
        this.owner.notifyDataChanged();
      }
      
      this.owner.statusText.setText(this.owner.activity.getString(R.string.txtStatusListRetry));
      this.owner.emptyView.setClickable(true);
      this.owner.loadingLayout.setVisibility(View.GONE);
      this.owner.resultLayout.setVisibility(View.VISIBLE);
      
      if (this.owner.listView.getFooterViewsCount() == 0) {
        this.owner.listView.addFooterView(this.owner.footerView);
      }
      
      this.owner.footerText.setText(this.owner.activity.getString(R.string.txtStatusListRetry));
      this.owner.footerText.setOnClickListener(new LoadMoreClickListener(owner));
      break;
    
    case 7:
      // Clearing idle stops the scroll listener from starting further page loads until a refresh.
      this.owner.idle = false;
      
      if (!this.owner.idle) {
        // With items shown, the footer text reads "load more"; with none, it shows the custom
        // empty message or the default one.
        if (this.owner.items.size() > 0) {
          this.owner.footerText.setText(this.owner.activity.getString(R.string.txtStatusPageLoadMore));
        } else {
          if (TextUtils.isEmpty(this.owner.emptyMessage)) {
            this.owner.footerText.setText(this.owner.activity.getString(R.string.txtStatusListEmpty));
          } else {
            this.owner.footerText.setText(this.owner.emptyMessage);
          }
        }
      }
      
      if (TextUtils.isEmpty(this.owner.emptyMessage)) {
        this.owner.statusText.setText(this.owner.activity.getString(R.string.txtStatusListEmpty));
      } else {
        this.owner.statusText.setText(this.owner.emptyMessage);
      }
      
      // The empty view accepts taps only if disableRefresh has not been called.
      this.owner.emptyView.setClickable(this.owner.refreshClickable);
      this.owner.loadingLayout.setVisibility(View.GONE);
      this.owner.resultLayout.setVisibility(View.VISIBLE);
      
      if (
          (this.owner.paginated || this.owner.pullToRefresh) &&
          this.owner.listView.getFooterViewsCount() > 0) {
        this.owner.listView.removeFooterView(this.owner.footerView);
      }
      
      // Ends the pull-to-refresh animation even though no data was added.
      if (this.owner.pullToRefresh) {
        ((PullDownRefreshListView)this.owner.listView).onRefreshComplete();
      }
      break;
    }
  }
}
