/*
 * Holds one mail account's settings for a DeviceConfig owner, with toString joining the ten fields
 * as comma-separated key:value pairs.
 */
package com.nq.mdm.network.response.model;

public final class EmailConfig {
	public String email;
	public String server;
	public String domain;
	public String user;
	public String pwd;
	/**
	 * The flag fields are kept as strings. No field gets a default, so each starts null and prints
	 * as "null".
	 */
	public String isSSL;
	public String disableCopyPaste;
	public String allowStorageCard;
	public String downloadEnabled;
	public String uploadEnabled;

	final DeviceConfig owner;

	public EmailConfig(DeviceConfig owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("email:" + email);
		sb.append(",server:" + server);
		sb.append(",domain:" + domain);
		sb.append(",user:" + user);
		sb.append(",pwd:" + pwd);
		sb.append(",isSSL:" + isSSL);
		sb.append(",disableCopyPaste:" + disableCopyPaste);
		sb.append(",allowStorageCard:" + allowStorageCard);
		sb.append(",downloadEnabled:" + downloadEnabled);
		sb.append(",uploadEnabled:" + uploadEnabled);
		return sb.toString();
	}
}
