package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.util.StrategyUtil;

/**
 * Posted after boot on a registered device: checks the compliance rules on the device itself (101
 * OS version, 102 root, 103 storage encryption, 104 SIM and 105 SD card changed), which only a
 * start can have changed.
 */
final class StartupReceiverTask implements Runnable {
    final StartupReceiver receiver;
    private final Context context;

    StartupReceiverTask(StartupReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger.logDebug("StartupReceiver", "checkDeviceChange");
        for (int conditionType = 101; conditionType <= 105; conditionType++) {
            StrategyUtil.checkAllCompliance(context, conditionType);
        }
    }
}
