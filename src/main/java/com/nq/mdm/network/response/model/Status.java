package com.nq.mdm.network.response.model;

/**
 * Public mutable fields; the ints default to 0 and the name to null until assigned. code is the
 * reply's OperID Result (1 OK, 20 no reply), userId its ClientUID and flowNum its FlowNum.
 */
public final class Status {
	public String name;
	public int code;
	public int level;
	public String userId;
	public int flowNum;
}
