/*
 * General listener for the map library used by LocationActivity. Both the network state callback
 * and the permission state callback show the same location error dialog, whatever error code they
 * carry.
 */
package com.nq.mdm.activity;

import com.baidu.mapapi.MKGeneralListener;
import com.nq.mdm.R;
import com.nq.mdm.util.DeviceInfo;

final class LocationMapListener implements MKGeneralListener {
    final LocationActivity activity;

    LocationMapListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetNetworkState(int error) {
    	DeviceInfo.showDialog(activity, R.string.location_error_title, R.string.location_unavailable, R.string.ok);
    }

    @Override
    public final void onGetPermissionState(int error) {
    	DeviceInfo.showDialog(activity, R.string.location_error_title, R.string.location_unavailable, R.string.ok);
    }
}
