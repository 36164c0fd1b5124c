package com.nq.mdm.activity;

import com.baidu.mapapi.MKGeneralListener;
import com.nq.mdm.util.DeviceInfo;

/**
 * Map SDK listener that shows the same error dialog for network and permission failures.
 */
final class LocationMapListener implements MKGeneralListener {
    final LocationActivity activity;

    LocationMapListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetNetworkState(int error) {
    	DeviceInfo.showDialog(activity, 2131230873, 2131230884, 2131230828);
    }

    @Override
    public final void onGetPermissionState(int error) {
    	DeviceInfo.showDialog(activity, 2131230873, 2131230884, 2131230828);
    }
}
