/*
 * Leaves the splash screen on any message. An activated device goes to the main tab screen;
 * otherwise registration opens with the extras result 1 and excute_flag_key 3001. The splash
 * activity then finishes.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashStartHandler extends Handler {
    final MDMSplashActivity activity;

    SplashStartHandler(MDMSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent mainIntent;
        if (MDMSplashActivity.isDeviceActivated(activity)) {
            mainIntent = new Intent(activity, MainTabActivity.class);
        } else {
            mainIntent = new Intent(activity, RegisterActivity.class);
            mainIntent.putExtra("result", 1);
            mainIntent.putExtra("excute_flag_key", 3001);
        }
        activity.startActivity(mainIntent);
        // Finishing removes the splash screen, so Back from the next screen does not return to it.
        activity.finish();
        msg.obj = null;
    }
}
