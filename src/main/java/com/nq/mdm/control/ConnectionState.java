/*
 * Three connection states, each pairing a numeric code with a string resource for its label;
 * toString gives the code as decimal text, not the constant name.
 */
package com.nq.mdm.control;

import android.content.Context;

import com.nq.mdm.R;

public enum ConnectionState {
    DISCONNECTED(0, R.string.connectionstate_disconnected), 
    CONNECTING(1, R.string.connectionstate_connecting), 
    CONNECTED(2, R.string.connectionstate_connected);

    private int connectionCode;

    private int labelResId;

    private ConnectionState(int code, int resId) {
        this.connectionCode = code;
        this.labelResId = resId;
    }

    /**
     * Scans the constants in order: code 1 returns the localized CONNECTING label, and a code with
     * no match returns null.
     */
    public static final String getStateText(final Context context, final int code) {
        ConnectionState[] states = ConnectionState.values();
        int length = states.length;
        for (int i = 0; i < length; i++) {
            ConnectionState state = states[i];
            if (state.connectionCode == code) {
                return context.getString(state.labelResId);
            }
        }
        return null;
    }

    public final String toString() {
        return String.valueOf(this.connectionCode);
    }
}
