/*
 * Opens the detail screen for a tapped row, passing the row's id read from its txtId view.
 */
package com.nq.mam.view;

import com.nq.mam.R;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.nq.mam.activity.AppDetailActivity;
import com.nq.mdm.control.StatisticsProxy;

//detail intent
final class ItemClickListener implements OnItemClickListener {
  final AppListView owner;
  
  
  ItemClickListener(AppListView owner) {
    this.owner = owner;
  }
  
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int pos, long id) {
    final TextView idView = ((TextView)view.findViewById(R.id.txtId));
    
    // Rows without a txtId view start no activity and record no event.
    if (idView == null) {
      return;
    }
    
    StatisticsProxy.onEventWithLabel(owner.activity, "click_app", "showdetail");
    
    Intent intent = new Intent(owner.activity, AppDetailActivity.class);
    // The id is taken from the row's displayed text, so it is passed as a String.
    intent.putExtra("id", idView.getText().toString());
    this.owner.activity.startActivity(intent);
  }
}
