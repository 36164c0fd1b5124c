/*
 * Receives vpn.connectivity broadcasts and passes the profile name, parsed state and err code to
 * the shared manager's retry counter. A missing err defaults to 0 and so counts as success. Other
 * actions are ignored.
 */
package com.nq.mdm.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.vpn.model.VpnProfile2;

/**
 * 监听VPN连接状态
 */
public class VpnConnectivityMonitor extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("vpn.connectivity".equals(action)) {
            String name = intent.getStringExtra("profile_name");
            VpnProfile2 state = ConnectionStateParser.parseState(intent);
            int error = intent.getIntExtra("err", 0);
            VpnManager manager = VpnManager.getInstance(context);
            // Only final states change the failure count; a failure below 5 connects the profile again.
            manager.getRetryCounter().recordConnectionResult(name, state, error);
        }
    }
}
