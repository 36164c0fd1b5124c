package com.nq.mdm.vpn.model;

/**
 * A VPN profile kept by VpnManager on the pre-API-11 path: the id of the policy it came from, its
 * name, host and last known state.
 */
public class VpnConfig {
	private final String originId;
	private final String name;
	private final String host;
	private final VpnProfile2 state = VpnProfile2.IDLE;

	public VpnConfig(String originId, String name, String host) {
		this.originId = originId;
		this.name = name;
		this.host = host;
	}

	public String getOriginId() {
		return originId;
	}

	public String getName() {
		return name;
	}

	/** The name the system VPN service knows the profile by. */
	public String getProfileName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public VpnProfile2 getState() {
		return state;
	}
}
