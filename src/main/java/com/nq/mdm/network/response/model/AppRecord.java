/*
 * Plain public fields for one app record; unset ints are 0 and strings null.
 */
package com.nq.mdm.network.response.model;

public final class AppRecord {
	public int appId;
	public int versionCode;
	public String label;
	public int fileSize;
	public boolean installed;
	public int updateTime;
	public String packageName;
	public int flags;
}
