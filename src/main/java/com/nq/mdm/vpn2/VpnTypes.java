package com.nq.mdm.vpn2;

/**
 * VPN types by name, as the TYPE column of the vpnlist table holds them (e.g. "PPTP"), and their
 * number in VpnProfile.type.
 */
public final class VpnTypes {
	private static final String[] NAMES = { "PPTP", "L2TP", "L2TP_IPSEC_PSK", "L2TP_IPSEC_RSA",
			"IPSEC_XAUTH_PSK", "IPSEC_XAUTH_RSA", "IPSEC_HYBRID_RSA" };

	/**
	 * The number of the named type (case ignored); an unknown or missing name is PPTP (0).
	 */
	public static int fromName(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return 0;
	}
}
