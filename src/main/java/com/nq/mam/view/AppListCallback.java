/*
 * Contract through which an app list view delegates work: reacting to data changes and install
 * broadcasts, tracking a state value, building a page RequestData and choosing receiver priority.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.f.request.RequestData;

import java.util.List;

public interface AppListCallback {
  public void onDataChanged();
  public boolean handleBroadcast(List list, Context context, Intent intent);
  
  public int getState();
  public void setState(int state);
  
  public RequestData createItem(Object data, int offset, int pageSize);
  
  public int getPriority();
}
