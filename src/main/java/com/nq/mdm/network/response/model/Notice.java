/*
 * A numeric code paired with a message text, with no defaults.
 */
package com.nq.mdm.network.response.model;

public final class Notice {
	public int code;
	public String message;
}
