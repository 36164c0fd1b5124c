package com.nq.mdm.receiver;

import android.content.Context;

/**
 * Posted 30 s after the push engine reported a failed registration: registers again.
 */
final class HpnsReceiverTask implements Runnable {
    final HpnsReceiver receiver;
    private final Context context;

    HpnsReceiverTask(HpnsReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        HpnsReceiver.register(context);
    }
}
