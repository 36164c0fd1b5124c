/*
 * Retry button handler that asks the handler's activity to load the device information again after
 * a failed load.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class DeviceInfoReloadListener implements OnClickListener {
    final DeviceInfoHandler handler;

    DeviceInfoReloadListener(DeviceInfoHandler handler) {
        this.handler = handler;
    }

    public final void onClick(View view) {
    	handler.activity.loadDeviceInfo();
    }
}
