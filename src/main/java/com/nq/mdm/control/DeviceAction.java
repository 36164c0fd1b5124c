package com.nq.mdm.control;

/**
 * toString gives the numeric code, 1 to 6, not the constant name.
 */
public enum DeviceAction {
    /**
     * WIPE=1. Wipe action.
     */
    WIPE(1),
    /**
     * UNINSTALL=2. Uninstall action.
     */
    UNINSTALL(2),
    /**
     * WIPE_AND_UNINSTALL=3. Wipe and uninstall action.
     */
    WIPE_AND_UNINSTALL(3),
    /**
     * UPDATE=4. Update action.
     */
    UPDATE(4),
    /**
     * DISABLE=5. Disable action.
     */
    DISABLE(5),
    /**
     * ENABLE=6. Enable action.
     */
    ENABLE(6);

    private int code;

    private DeviceAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public final String toString() {
        return String.valueOf(this.code);
    }
}
