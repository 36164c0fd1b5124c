/*
 * A keyed setting that starts enabled and owns a fresh Credential.
 */
package com.nq.mdm.network.response.model;

public final class Setting {
	public String key;
	public boolean enabled;
	public Credential credential = new Credential();

	public Setting() {
		enabled = true;
	}
}
