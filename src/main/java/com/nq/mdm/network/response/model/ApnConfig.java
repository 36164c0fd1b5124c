/*
 * Holds one APN entry of a DeviceConfig as a plain set of fields plus a second set with the
 * sumsung prefix. The constructor sets each string to empty and each int to 0, so no field is null
 * until it is reassigned. toString joins every field into one bracketed line.
 */
package com.nq.mdm.network.response.model;

public final class ApnConfig {
	public String name;
	public String apn;
	public String number;
	public String user;
	public String pass;
	public String proxyHost;
	public String port;
	
	public String sumsungName;
	public String sumsungApn;
	public int sumsungAuthType;
	public String sumsungMcc;
	public String sumsungMmsPort;
	public String sumsungMmsProxy;
	public String sumsungMmsc;
	public String sumsungMnc;
	public String sumsungPassword;
	public int sumsungPort;
	public String sumsungProxy;
	public String sumsungServer;
	public String sumsungType;
	public String sumsungUser;
	
	/**
	 * Set once in the constructor and never changed; it is left out of toString.
	 */
	final DeviceConfig owner;
	
	public ApnConfig(DeviceConfig owner) {
		
		this.owner = owner;
		
		this.name = "";
		this.apn = "";
		this.number = "";
		this.user = "";
		this.pass = "";
		this.proxyHost = "";
		this.port = "";
		this.sumsungName = "";
		this.sumsungApn = "";
		this.sumsungAuthType = 0;
		this.sumsungMcc = "";
		this.sumsungMmsPort = "";
		this.sumsungMmsProxy = "";
		this.sumsungMmsc = "";
		this.sumsungMnc = "";
		this.sumsungPassword = "";
		this.sumsungPort = 0;
		this.sumsungProxy = "";
		this.sumsungServer = "";
		this.sumsungType = "";
		this.sumsungUser = "";
	}
	
	@Override
	public String toString() {
		// Fields print in declaration order, and a null assigned later prints as the text "null".
		return "APN [name=" + name + ", apn=" + apn + ", number=" + number + ", user=" + user + ", pass=" + pass + ", proxyHost=" + proxyHost + ", port=" + port
				+ ", sumsungName=" + sumsungName + ", sumsungApn=" + sumsungApn + ", sumsungAuthType=" + sumsungAuthType + ", sumsungMcc=" + sumsungMcc
				+ ", sumsungMmsPort=" + sumsungMmsPort + ", sumsungMmsProxy=" + sumsungMmsProxy + ", sumsungMmsc=" + sumsungMmsc + ", sumsungMnc=" + sumsungMnc + 
				", sumsungPassword=" + sumsungPassword + ", sumsungPort=" + sumsungPort + ", sumsungProxy=" + sumsungProxy + ", sumsungServer=" + sumsungServer + ", sumsungType=" + sumsungType + ", sumsungUser=" + sumsungUser + "]";
	}
}
