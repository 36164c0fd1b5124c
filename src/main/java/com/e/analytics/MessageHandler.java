/*
 * Handler bound to a given looper that hands every message to AnalyticsAgent.handleMessage on that
 * looper's thread.
 */
package com.e.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
    MessageHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message message) {
        AnalyticsAgent.handleMessage(message);
    }
}
