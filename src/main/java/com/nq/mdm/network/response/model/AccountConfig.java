/*
 * Holds one account's settings for a DeviceConfig owner, with every string field starting empty
 * instead of null.
 */
package com.nq.mdm.network.response.model;

public final class AccountConfig {
	public String account;
	public String server;
	public String domain;
	public String username;
	public String secret;

	
	final DeviceConfig owner;
	
	public AccountConfig(DeviceConfig owner) {
		
		this.owner = owner;
		
		this.account = "";
		this.server = "";
		this.domain = "";
		this.username = "";
		this.secret = "";
	}
}
