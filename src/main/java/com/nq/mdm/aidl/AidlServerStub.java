/*
 * Receives Binder transactions for the read-only settings interface and answers each one with one
 * of the abstract getters that a subclass supplies. The constructor registers the object under its
 * descriptor, so a lookup in the same process gets it directly, while remote calls arrive in
 * onTransact. Each numbered code checks the caller's interface token, calls one getter, and writes
 * a no-exception header before the result.
 */
package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This binder stub is used to provide read-only configure information (such as mem's
 * id, email and etc).
 * 
 * 
 */
public abstract class AidlServerStub extends Binder implements IAidlServer {
  /** 
   * Construction function
   */
	public AidlServerStub() {
		this.attachInterface(this, "com.nq.mdm.aidl.IAidlServer");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Codes 1 to 7 form the wire contract, so renumbering them changes which getter a caller
		// reaches.
		switch (code) {
		case 1: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			String res = getServerIp();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 2: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			String res = getUserId();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 3: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			String res = getUserName();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 4: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			String res = getMemIp();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 5: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			String res = getMemProt();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 6: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			String res = getMemEmail();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 7: {
			data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
			boolean res = isDataDelivered();		
			reply.writeNoException();
			// Booleans travel as an int, 1 for true and 0 for false.
			reply.writeInt(res ? 1 : 0);
			return true;
		}
		case 1598968902:
			reply.writeString("com.nq.mdm.aidl.IAidlServer");
			return true;
		}
		// Any code not listed falls through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
