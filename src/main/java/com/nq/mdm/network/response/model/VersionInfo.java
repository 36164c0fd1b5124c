/*
 * Plain version fields. toString puts each key:value pair on its own line, four lines in all, and
 * unset strings print as null.
 */
package com.nq.mdm.network.response.model;

public final class VersionInfo {

	public String lastedVersion;
	public int lastedBuild;
	public String desc;
	public String url;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("lastedVersion:" + lastedVersion);
		sb.append("\nlastedBuild:" + lastedBuild);
		sb.append("\ndesc:" + desc);
		sb.append("\nurl:" + url);
		return sb.toString();
	}
}
