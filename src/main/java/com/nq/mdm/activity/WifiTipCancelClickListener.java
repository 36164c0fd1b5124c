/*
 * Cancel button handler for the Wi-Fi install prompt that closes AlertPushWifiTipActivity without
 * installing anything.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class WifiTipCancelClickListener implements OnClickListener {
    final AlertPushWifiTipActivity activity;

    WifiTipCancelClickListener(AlertPushWifiTipActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
