/*
 * Counts consecutive failed VPN connections, one count shared by all profiles.
 */
package com.nq.mdm.vpn;

import android.content.Context;
import android.widget.Toast;

import com.nq.mdm.R;

import com.nq.mdm.vpn.model.VpnProfile2;

/**
 * VPN连接失败次数统计
 *
 */
public final class RetryCounter {
	private Context context;

    public RetryCounter(Context context) {
        this.context = context;
    }
    
    private int failureCount;
    
    /**
     * 记录连接结果：失败未满5次则重新连接，连续失败达到5次后提示连接失败并重新计数
     * 
     * @param profileName
     *            VPN名称
     * @param state
     *            VPN状态
     * @param result
     *            返回的VPN连接状态，0为正常，其它为异常
     */
    public final void recordConnectionResult(String profileName, VpnProfile2 state, int result) {
        // Intermediate states are ignored so only finished attempts change the count.
        if (!state.isFinalState()) {
            return;
        }

        synchronized (this) {
            // Any success resets to 0. Example: four failures give counts 1 to 4, and each
            // triggers a reconnect; the fifth resets the count to 0 and falls through to the
            // toast.
            failureCount = result != 0 ? failureCount + 1 : 0;
            if (this.failureCount < 5) {
                if (this.failureCount > 0) {
                    VpnController.reconnect(context, profileName);
                }
                return;
            }
            failureCount = 0;
        }
        // Shown outside the lock once five consecutive failures have been reached.
        Toast.makeText(context, R.string.vpn_connect_failed, Toast.LENGTH_SHORT).show();

    }

}
