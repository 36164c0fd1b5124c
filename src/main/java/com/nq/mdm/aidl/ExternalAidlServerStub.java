package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the external AIDL server interface.
 * 
 * 
 */
public abstract class ExternalAidlServerStub extends Binder implements
		IExternalAidlServer {
	
	/**
	 * Cast an IBinder object into an IExternalAidlServer interface, generating
	 * a proxy if needed.
	 * 
	 * @param obj
	 *            IBinder object to be casted
	 * @return IExternalAidlServer interface instance
	 */
	public static IExternalAidlServer asInterface(IBinder obj) {
		// A null binder, for example after a failed bind, gives a null interface instead of an
		// exception.
		if (obj == null) {
			return null;
		}
		IInterface iin = (IInterface) obj
				.queryLocalInterface("com.nq.mdm.aidl.IExternalAidlServer");
		// In the same process the local object is returned directly, so no marshalling takes
		// place.
		if ((iin != null) && (iin instanceof IExternalAidlServer)) {
			return (IExternalAidlServer) iin;
		}
		return new ExternalAidlServerProxy(obj);
	}

	/**
	 * Dispatches incoming transactions to the policy methods.
	 */
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1: {
			data.enforceInterface("com.nq.mdm.aidl.IExternalAidlServer");
			// The fields are read in the order the proxy writes them: string id, then int value.
			String id = data.readString();
			int value = data.readInt();
			boolean res = setPolicy(id, value);
			reply.writeNoException();
			// The boolean travels as an int, 1 or 0, to match the proxy's readInt.
			reply.writeInt((res) ? 1 : 0);
			return true;
		}
		case 2: {
			data.enforceInterface("com.nq.mdm.aidl.IExternalAidlServer");
			String id = data.readString();
			boolean res = isAllowed(id);
			reply.writeNoException();
			reply.writeInt((res) ? 1 : 0);
			return true;
		}
		case 1598968902:
			reply.writeString("com.nq.mdm.aidl.IExternalAidlServer");
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
