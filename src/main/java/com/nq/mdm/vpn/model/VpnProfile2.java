package com.nq.mdm.vpn.model;

/**
 * Connection state of a VPN profile, as the "vpn.connectivity" broadcast names it.
 */
public enum VpnProfile2 {
	IDLE, CONNECTING, CONNECTED, DISCONNECTING, UNUSABLE, CANCELLED, UNKNOWN;

	/**
	 * A state in which a connect attempt has ended, well or not.
	 */
	public boolean isFinalState() {
		return this == CONNECTED || this == IDLE || this == UNUSABLE || this == CANCELLED
				|| this == UNKNOWN;
	}
}
