/*
 * Reads the connection_state extra from a broadcast intent and maps its string form to a
 * VpnProfile2 constant, returning IDLE when the extra is absent.
 */
package com.nq.mdm.vpn;

import android.content.Intent;

import com.nq.mdm.vpn.model.VpnProfile2;

import java.io.Serializable;

/**
 * 解析VPN连接状态
 * 
 * 
 */
public final class ConnectionStateParser {
    public static VpnProfile2 parseState(Intent intent) {
        final Serializable serializable = intent
                .getSerializableExtra("connection_state");
        VpnProfile2 state = VpnProfile2.IDLE;
        if (serializable != null) {
            state = VpnProfile2.valueOf(serializable.toString());
        }
        return state;
    }

}
