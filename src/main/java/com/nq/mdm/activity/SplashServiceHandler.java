/*
 * On any message, whatever its code, starts MDMService from the splash activity and clears the
 * message's obj reference.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.service.MDMService;

final class SplashServiceHandler extends Handler {
    final MDMSplashActivity activity;

    SplashServiceHandler(MDMSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent serviceIntent = new Intent(activity, MDMService.class);
        activity.startService(serviceIntent);
        msg.obj = null;
    }
}
