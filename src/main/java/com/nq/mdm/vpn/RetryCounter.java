package com.nq.mdm.vpn;

import android.content.Context;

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
     * 记录连接结果，连续失败达到5次后重新计数
     * 
     * @param state
     *            VPN状态
     * @param result
     *            返回的VPN连接状态，0为正常，其它为异常
     */
    public final void recordConnectionResult(VpnProfile2 state, int result) {
        // Non-final states neither add to nor reset the count.
        if (!state.isFinalState()) {
            return;
        }

        synchronized (this) {
            // Any nonzero result adds one. A zero resets the count.
            failureCount = result != 0 ? failureCount + 1 : 0;
            if (this.failureCount < 5) {
                return;
            }
            // The fifth straight failure raises the count to 5, then it drops back to 0.
            failureCount = 0;
        }

    }

}
