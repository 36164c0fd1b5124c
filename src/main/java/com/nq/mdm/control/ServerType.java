/*
 * Three server kinds, each with a code and a display name; nameForCode maps a code to its name or
 * returns an empty string when none matches, and toString gives the display name.
 */
package com.nq.mdm.control;

public enum ServerType {
    MDM(0, "MDM"),
    MCM(1, "MCM"),
    PLATFORM(2, "PLATFORM");

    private int code;
    private String displayName;

    private ServerType(final int code, final String name) {
        this.code = code;
        this.displayName = name;
    }
    
    public static String nameForCode(final int code) {
        ServerType[] types = ServerType.values();
        for (ServerType serverType : types) {
            if(serverType.code == code) {
                return serverType.displayName;
            }
        }
        return "";
    }

    @Override
    public final String toString() {
        return this.displayName;
    }
}
