package com.nq.mdm.network.response.model;

/**
 * The size is a long, so it can hold values past the int range.
 */
public final class Release {
	public int buildNumber;
	public long size;
	public String name;
	public String checksum;
	public String url;
}
