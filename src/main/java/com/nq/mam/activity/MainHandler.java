/*
 * Handler holding the main activity; its dispatchMessage override replaces the default dispatch
 * and reads only the message code.
 */
package com.nq.mam.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

    final MAMMainActivity activity;

    MainHandler(final MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        final int what = msg.what;
    }
}
