/*
 * Handles the two tab-switch broadcasts for the main activity. The update action selects page 2
 * and reloads the update list. The app action selects page 1 for appType "2" and page 0 otherwise.
 * After either action, or any other, the category list for appType "1" or "2" is reloaded, and
 * both are reloaded when appType is missing or has another value.
 */
package com.nq.mam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabSwitchReceiver extends BroadcastReceiver {

    final MAMMainActivity activity;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String appType = intent.getStringExtra("appType");

        if ("com.nq.mam.broadcast.appswitchtoupdate".equals(intent.getAction())) {
            activity.viewPager.setCurrentItem(2);
            activity.updatePanel.refresh();
        } else if ("com.nq.mam.broadcast.appswitchtoapp".equals(intent.getAction())) {
            if ("1".equals(appType)) {
            	activity.viewPager.setCurrentItem(0);
            } else if ("2".equals(appType)) {
            	activity.viewPager.setCurrentItem(1);
            } else {
            	activity.viewPager.setCurrentItem(0);
            }
        }
        if ("1".equals(appType)) {
            activity.innerPanel.refresh();
        } else if ("2".equals(appType)) {
            activity.thirdPanel.refresh();
        } else {
            activity.innerPanel.refresh();
            activity.thirdPanel.refresh();
        }
    }

    TabSwitchReceiver(final MAMMainActivity activity) {
        this.activity = activity;
    }
}
