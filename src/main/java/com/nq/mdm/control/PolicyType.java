/*
 * Six policy kinds numbered 18 to 23; getCode returns the number and toString returns it as
 * decimal text.
 */
package com.nq.mdm.control;

public enum PolicyType {
    POLICY_PWD(18), //
    POLICY_RESTRICTION(19), //
    POLICY_ENCRYPTION(20), //
    POLICY_WIFI(21), //
    POLICY_VPN(22), POLICY_APN(23);

    private int code;

    private PolicyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public final String toString() {
        return String.valueOf(this.code);
    }
}
