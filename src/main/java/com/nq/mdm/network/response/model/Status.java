package com.nq.mdm.network.response.model;

/**
 * Public mutable fields; the ints default to 0 and the name to null until assigned.
 */
public final class Status {
	public String name;
	public int code;
	public int level;
	public int count;
}
