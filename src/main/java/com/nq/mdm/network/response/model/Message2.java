package com.nq.mdm.network.response.model;

/**
 * One server message of the message list reply (4010). status is "0" unread, "1" read.
 */
public final class Message2 {
	public String id;
	public String uuid;
	public String title;
	public String content;
	public String time;
	public String typeCode;
	public String status;
}
