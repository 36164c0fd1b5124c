/*
 * Unchecked exception for VPN failures, carrying a message and its cause.
 */
package com.nq.mdm.vpn;

public class VpnException extends RuntimeException {
    public VpnException(String keyGenError, Throwable e) {
        super(keyGenError, e);
    }

}
