/*
 * Holds one Wi-Fi network entry for a DeviceConfig owner, including eap, phase2, identity and
 * certificate fields.
 */
package com.nq.mdm.network.response.model;

public final class WifiConfig {
	public String ssid;
	public int auto;
	public int hide;
	public String type;
	public String pass;
	public int proxy;
	
	public String bssid;
	public String eap;
	public String phase2;
	public String identity;
	public String anonymousIdentity;
	public String certificate;
	
	final DeviceConfig owner;
	
	public WifiConfig(DeviceConfig owner) {
		this.owner = owner;
	}
	
	@Override
	public String toString() {
		// Prints only the first six fields; bssid, the eap group and owner are left out.
		return "Wifi [SSID=" + ssid + ", auto=" + auto + ", hide=" + hide + ", type=" + type + ", pass=" + pass + ", proxy=" + proxy + "]";
	}
}
