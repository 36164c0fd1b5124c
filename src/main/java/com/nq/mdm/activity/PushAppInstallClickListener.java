/*
 * Install button handler for the push-app Wi-Fi prompt. For each queued app model it logs the
 * model and starts a forced install with its id, package name, address and version, then closes
 * the prompt activity.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.Logger;
import com.nq.mdm.model.PushAppInfoModel;

import java.util.ArrayList;
import java.util.Iterator;

final class PushAppInstallClickListener implements OnClickListener {
    final AlertPushWifiTipActivity activity;
    private final ArrayList models;

    PushAppInstallClickListener(AlertPushWifiTipActivity activity, ArrayList models) {
        this.activity = activity;
        this.models = models;
    }

    public final void onClick(DialogInterface dialog, int id) {
        // Every element of models must be a PushAppInfoModel; otherwise the cast below throws
        // ClassCastException and the loop stops before finish is reached.
        Iterator iterator = models.iterator();
        PushAppInfoModel model;
        while (iterator.hasNext()) {
            model = (PushAppInfoModel) iterator.next();
            Logger.logDebug("AlertPushWifiTipActivity", "dealInstallAppTip" + model.toString());
            // The numeric app id is passed as its decimal string, so 42 becomes "42".
            AppUtil.forceInstall(activity.appContext, new StringBuilder(String.valueOf(model.getAppId())).toString(), model.getPackageName(), model.getAppUrl(), model.getVersion());
        }

        activity.finish();
    }
}
