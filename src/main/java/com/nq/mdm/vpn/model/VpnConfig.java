package com.nq.mdm.vpn.model;

/**
 * A VPN profile kept by VpnManager on the pre-API-11 path: the id of the policy it came from, its
 * name, host and last known state; the VPN tab fills it from a vpnlist row (origin id = _id) and the
 * credentials the user enters.
 */
public class VpnConfig {
	private final String originId;
	private final String name;
	private final String host;
	private final VpnProfile2 state = VpnProfile2.IDLE;
	private String type;
	private String username;
	private String password;
	private Boolean savePassword = Boolean.FALSE;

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

	/** The TYPE name of the vpnlist row (see vpn2.VpnTypes). */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getSavePassword() {
		return savePassword;
	}

	public void setSavePassword(Boolean savePassword) {
		this.savePassword = savePassword;
	}
}
