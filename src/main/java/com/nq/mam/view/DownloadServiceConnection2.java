/*
 * Receives the FileDownloadService from the binder, stores it on the owning view and registers the
 * view's status handler so download updates reach the list; disconnection is ignored.
 */
package com.nq.mam.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mam.service.DownloadBinder;

final class DownloadServiceConnection2 implements ServiceConnection {
  final AppListView owner;
  
  
  DownloadServiceConnection2(AppListView owner) {
    this.owner = owner;
  }


  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    owner.downloadService = ((DownloadBinder) service).getService();
    owner.downloadService.addStatusListener(owner.statusHandler);
  }
  
  
  @Override
  public void onServiceDisconnected(ComponentName name) {
  }
}
