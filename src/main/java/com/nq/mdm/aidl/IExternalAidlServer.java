package com.nq.mdm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDL server interface to set policies and to query whether functions
 * are allowed.
 * 
 * 
 */
public interface IExternalAidlServer extends IInterface {
	/**
	 * set the policy based on its id
	 * 
	 * @param id
	 *            the policy id
	 * @param value
	 *            the policy value
	 * @return boolean indicates whether operation is successful.
	 */
	public boolean setPolicy(String id, int value) throws RemoteException;

	/**
	 * Returns whether a specific function is allowed
	 * 
	 * @param id - id of function
	 * @return boolean indicates whether a function is allowed.
	 */
	public boolean isAllowed(String id) throws RemoteException;
}
