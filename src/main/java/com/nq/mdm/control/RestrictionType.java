/*
 * Fourteen restriction kinds numbered 0 to 13 in declaration order; getCode returns the number and
 * toString returns it as decimal text.
 */
package com.nq.mdm.control;

public enum RestrictionType {
    USB(0),
    SDCARD(1),
    BLUETOOTH(2),
    WIFI(3),
    CAMERA(4),
    MICROPHONE(5),
    NFC(6),
    GPS(7),
    VPN(8),
    OSUPDATE(9),
    NET(10),
    SETTING(11),
    NATIVEBROWSER(12),
    // add one more restriction for limit gps access
    LIMIT_GPS(13);

    private int code;

    private RestrictionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public final String toString() {
        return String.valueOf(this.code);
    }
}
