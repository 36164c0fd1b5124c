/*
 * Updates the status of one list item when the download service reports progress. msg.obj carries
 * the item id and what selects the change: 0 downloading, 1 ready to install, 2 and 4 error.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;
import android.widget.HeaderViewListAdapter;
import android.widget.SimpleAdapter;

import com.nq.mam.check.StatusConsts;

import java.util.List;
import java.util.Map;

final class StatusMessageHandler extends Handler {
  final AppListView owner;
  
  
  StatusMessageHandler(AppListView owner) {
    this.owner = owner;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public final void dispatchMessage(Message msg) {
    // The same adapter casts as notifyDataChanged, so this relies on setup having set the adapter.
    SimpleAdapter adapter = ((SimpleAdapter)((HeaderViewListAdapter)owner.listView.getAdapter()).getWrappedAdapter());
    String id=(String)msg.obj;
    switch (msg.what) {
    case 0:
    	// Only the first item whose id matches is updated before returning; if none matches,
    	// nothing is refreshed.
    	for(Map<String,String> item:(List<Map<String,String>>)owner.items){
    		if(item.get("id").equals(id)){
    			// StatusConsts derives the new status from the item's current status rather than
    			// setting it outright.
    			item.put("status",StatusConsts.getDownloadingStatus(item.get("status")));
    			adapter.notifyDataSetChanged();
    			return;
    		}
    	}
      break;
    
    case 1:
    	for(Map<String,String> item:(List<Map<String,String>>)owner.items){
    		if(item.get("id").equals(id)){
    			item.put("status",StatusConsts.getToInstallStatus(item.get("status")));
    			adapter.notifyDataSetChanged();
    			return;
    		}
    	}
      break;
    case 2:
    	for(Map<String,String> item:(List<Map<String,String>>)owner.items){
    		if(item.get("id").equals(id)){
    			item.put("status",StatusConsts.getErrorStatus(item.get("status")));
    			adapter.notifyDataSetChanged();
    			return;
    		}
    	}
      break;
    // Code 4 gets the same error status as code 2.
    case 4:
    	for(Map<String,String> item:(List<Map<String,String>>)owner.items){
    		if(item.get("id").equals(id)){
    			item.put("status",StatusConsts.getErrorStatus(item.get("status")));
    			adapter.notifyDataSetChanged();
    			return;
    		}
    	}
      break;
    }    
  }
}
