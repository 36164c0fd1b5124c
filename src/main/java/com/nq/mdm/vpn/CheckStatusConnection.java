/*
 * Service connection used to ask the bound VPN service for one profile's status. On connect it
 * opens the shared condition and passes the binder and config to the controller's service actor.
 * If that check throws, it marks the profile IDLE, and it always unbinds itself afterwards. Losing
 * the service also opens the condition, resets the profile to IDLE and unbinds.
 */
package com.nq.mdm.vpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.util.Log;

import com.nq.mdm.vpn.model.VpnConfig;
import com.nq.mdm.vpn.model.VpnProfile2;

/**
 * 检查VPN状态
 * 
 * 
 */
final class CheckStatusConnection implements ServiceConnection {
    private final ConditionVariable condition;
    private final VpnConfig config;
    final VpnController owner;

    CheckStatusConnection(VpnController owner, ConditionVariable condition,
            VpnConfig config) {
        this.owner = owner;
        this.condition = condition;
        this.config = config;
    }

    public final void onServiceConnected(ComponentName componentName,
            IBinder iBinder) {
        synchronized (this) {
            // The condition is opened before the check, so a thread blocked on it resumes even
            // when checkStatus throws.
            condition.open();
            try {
                VpnController.getServiceActor(owner).checkStatus(iBinder, config);
            } catch (Exception e) {
                Log.e("xink", "checkStatus()", e);
                owner.updateState(config.getProfileName(), VpnProfile2.IDLE, 0);
            } finally {
                owner.context.unbindService(this);
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        condition.open();
        owner.updateState(config.getProfileName(), VpnProfile2.IDLE, 0);
        owner.context.unbindService(this);
    }
}
