package com.nq.mdm.aidl;

import android.os.IInterface;

/**
 * IAidlServer is the read-only configuration the MEM and MCM companion apps read from MDM
 * (descriptor com.nq.mdm.aidl.IAidlServer).
 */
public interface IAidlServer extends IInterface {
	public String getServerIp();

	public String getUserId();

	public String getUserName();

	public String getMemIp();

	public String getMemProt();

	public String getMemEmail();

	public boolean isDataDelivered();
}
