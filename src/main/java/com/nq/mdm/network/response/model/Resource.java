package com.nq.mdm.network.response.model;

/**
 * The type, title, url and hash stay null or 0 until assigned; no field is checked here.
 */
public final class Resource {
	public int type;
	public String title;
	public String url;
	public String hash;
	/** Push server account from the registration reply. */
	public String pushType;
	public String appId;
	public String userName;
	public String password;
}
