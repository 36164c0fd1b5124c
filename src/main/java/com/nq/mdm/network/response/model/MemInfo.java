/*
 * Three strings, all starting empty, shown in one bracketed line by toString.
 */
package com.nq.mdm.network.response.model;

public final class MemInfo {
	public String ip = "";
	public String port = "";
	public String email = "";

	@Override
	public String toString() {
		return "MemInfo [ip=" + ip + ", port=" + port + ", email=" + email + "]";
	}

}
