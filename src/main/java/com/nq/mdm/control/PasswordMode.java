/*
 * Three password modes with codes 0 to 2; getCode and toString both return the code as text.
 */
package com.nq.mdm.control;

public enum PasswordMode {
    ALWAYS(0),
    NEED_PWD(1),
    NEVER(2);

    private int code;

    private PasswordMode(int code) {
        this.code = code;
    }

    public String getCode() {
        return String.valueOf(this.code);
    }

    public final String toString() {
        return String.valueOf(this.code);
    }
}
