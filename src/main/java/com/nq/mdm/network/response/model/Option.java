/*
 * A numeric code paired with a display label, with no defaults.
 */
package com.nq.mdm.network.response.model;

public final class Option {
	public int code;
	public String label;
}
