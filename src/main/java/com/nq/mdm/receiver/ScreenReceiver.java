/*
 * Starts the app update check when the screen turns on and no lock screen is blocking input.
 * Screen-off events are only logged.
 */
package com.nq.mdm.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.Logger;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.compareTo("android.intent.action.SCREEN_ON") == 0) {
            Logger.logDebug("ScreenReceiver", "ACTION_SCREEN_ON");
            // 屏幕开启
            KeyguardManager keyguard = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard restricts input this is true, so a screen that wakes to the lock
            // screen triggers no update check from this broadcast.
            if (!keyguard.inKeyguardRestrictedInputMode()) {
                Logger.logDebug("ScreenReceiver", "屏幕开启");
                AppUtil.startUpdateCheck(context);
            } else {
                Logger.logDebug("ScreenReceiver", "屏幕锁定");
            }

        } else if (action.compareTo("android.intent.action.SCREEN_OFF") == 0) {
            Logger.logDebug("ScreenReceiver", "ACTION_SCREEN_OFF");
        }
    }
}
