/*
 * Handles one notification broadcast: reads the message extra, cuts a fixed-length prefix and
 * suffix from it, and forwards the remainder to PushExecuteService with action 1. Any other action
 * is only printed.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.service.PushExecuteService;

public final class PushReceiver extends BroadcastReceiver {
    /**
     * 重写方法
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        System.out.println("action = " + action);

        if ("com.obvivex.androidpn.SHOW_NOTIFICATION".equals(action)) {
            String notificationId = intent
                    .getStringExtra("NOTIFICATION_ID");

            // These extras are read but their values are discarded.
            intent.getStringExtra("NOTIFICATION_API_KEY");
            intent.getStringExtra("NOTIFICATION_TITLE");
            intent.getStringExtra("NOTIFICATION_FROM");
            intent.getStringExtra("PACKET_ID");

            String message = intent
                    .getStringExtra("NOTIFICATION_MESSAGE");

            System.out.println("notificationId = " + notificationId);
            System.out.println("message = " + message);
            // substring(9, length - 2) needs a length of at least 11, which yields an empty
            // string, so shorter or null messages stop here.
            if (message == null || message.length() < 11) {
                return;
            }
            Intent initializeIntent = new Intent(context,
                    PushExecuteService.class);
            initializeIntent.putExtra("action", 1);
            int s = message.length() - 2;
            // The first 9 and the last 2 characters are dropped: a 20-character message keeps
            // characters 9 through 17.
            message = message.substring(9, s);
            initializeIntent.putExtra("msg", message);
            context.startService(initializeIntent);
        }
    }
}
