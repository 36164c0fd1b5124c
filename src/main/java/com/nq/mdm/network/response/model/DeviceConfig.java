/*
 * Collects a password setting and Wi-Fi, VPN and APN lists, all null until assigned. toString
 * prints each list through its elements' toString.
 */
package com.nq.mdm.network.response.model;

import java.util.ArrayList;

public final class DeviceConfig {

	public String downVersion;
	public PasswordConfig password;
	public ArrayList<WifiConfig> wifi;
	public ArrayList<VpnConfig> vpn;
	public ArrayList<ApnConfig> apn;
	
	@Override
	public String toString() {
		return "DeviceConfig [downVersion=" + downVersion + ", password:" + password + ", wifi:" + wifi + ", vpn:" + vpn + ", apn:" + apn + "]";
	}
}
