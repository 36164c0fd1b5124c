/*
 * Closes the DeviceInfoActivity it was created for when the view it is attached to is clicked.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class DeviceInfoCloseListener implements OnClickListener {
    final DeviceInfoActivity activity;

    DeviceInfoCloseListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
    	activity.finish();
    }
}
