/*
 * A timeout number together with user id and session key strings.
 */
package com.nq.mdm.network.response.model;

public final class Session {
	public int timeout;
	public String userId;
	public String sessionKey;
}
