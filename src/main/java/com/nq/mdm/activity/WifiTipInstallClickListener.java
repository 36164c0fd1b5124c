/*
 * Install button handler for the Wi-Fi prompt. It hands the whole array of pending apps to
 * AppUtil.installPending with the activity's application context, then closes
 * AlertPushWifiTipActivity.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.network.response.model.AppInfo;

final class WifiTipInstallClickListener implements OnClickListener {
    private final AppInfo[] items;
    final AlertPushWifiTipActivity activity;

    WifiTipInstallClickListener(AlertPushWifiTipActivity activity, AppInfo[] appInfos) {
        this.activity = activity;
        items = appInfos;
    }

    public final void onClick(DialogInterface dialog, int id) {
        AppUtil.installPending(activity.appContext, items);
        activity.finish();
    }
}
