/*
 * Receives notice when deleting a flow's history removes password, restriction, encryption or VPN
 * policies.
 */
package com.nq.mdm.util;

public interface PolicyCallback {
	
	public abstract void resetPassword();
	
	public abstract void resetEncryption();
	
	public abstract void resetRestriction();
	
	public abstract void onVpnRemoved();

}
