/*
 * Declares the two calls a bound agent answers, each returning a ServiceResponse or null.
 */
package com.garravel.android.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface AgentInterface extends IInterface {
	ServiceResponse sendCommand(String command) throws RemoteException;
	ServiceResponse configureAgent (RegisterRequest req) throws RemoteException;
}
