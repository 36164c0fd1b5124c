package com.nq.mdm.network.response.model;

/**
 * Vendor-specific part of a VpnConfig; the replies carry none, so it stays empty.
 */
public final class VpnCustom {
	@Override
	public String toString() {
		return "VpnCustom []";
	}
}
