/*
 * Plain fields for one release: version, size, name, tip and url.
 */
package com.nq.mdm.network.response.model;

public final class Release {
	public int version;
	public long size;
	public String name;
	public String updateTip;
	public String url;
}
