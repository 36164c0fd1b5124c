/*
 * Holds one VPN entry for a DeviceConfig owner, with a separate VpnCustom part.
 */
package com.nq.mdm.network.response.model;

public final class VpnConfig {
	public String name;
	public String type;
	public String server;
	public String account;
	public int auth;
	public String key;
	public int send;
	public int proxy;

	public int level;
	public String vpnId;
	
	public VpnCustom custom;
	
	final DeviceConfig owner;
	
	public VpnConfig(DeviceConfig owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		// The account value prints under the label acount. custom prints through its own toString,
		// or as "null" when unset, and owner is not printed.
		return "VPN [name=" + name + ", type=" + type + ", server=" + server + ", acount=" + account + ", auth=" + auth + ", key=" + key + ", send=" + send
				+ ", proxy=" + proxy + ", level=" + level + ", ID=" + vpnId +", custom:" +custom + "]";
	}
}
