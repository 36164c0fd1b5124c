/*
 * Plain fields for authentication, security and timing values; Setting creates one for each
 * instance.
 */
package com.nq.mdm.network.response.model;

public final class Credential {

	public int authType;
	public String username;
	public String password;
	
	public int securityLevel;
	public int encryption;

	/** Cycle settings of a CircleOpero item. */
	public int period;
	public String validDay;
	public String beginDate;
	public int interval;
	public int status;
}
