/*
 * Client-side half of the policy interface: each method packs its arguments into a Parcel, sends a
 * blocking transaction to the remote binder and unpacks the reply. The interface token must be
 * written first, because the receiving stub rejects a mismatched descriptor.
 */
package com.nq.mdm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ExternalAidlServerProxy is a proxy class that forwards calls to a remote
 * IExternalAidlServer.
 * 
 * 
 */
final class ExternalAidlServerProxy implements IExternalAidlServer {
	private IBinder mRemote;

	ExternalAidlServerProxy(IBinder remote) {
		this.mRemote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.mRemote;
	}

	@Override
	public final boolean setPolicy(String id, int value) throws RemoteException {
		boolean ret = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.aidl.IExternalAidlServer");
			data.writeString(id);
			data.writeInt(value);
			// Code 1 selects setPolicy on the receiving side, and flag 0 makes the call wait for
			// the reply.
			this.mRemote.transact(1, data, reply, 0);
			// Rethrows any exception the remote side reported before the result is read.
			reply.readException();
			int ires = reply.readInt();
			ret =  (ires != 0) ? true : false;
		} finally {
			// Both parcels are recycled even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
		return ret;
	}

	@Override
	public final boolean isAllowed(String id) throws RemoteException {
		boolean ret = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.aidl.IExternalAidlServer");
			data.writeString(id);
			this.mRemote.transact(2, data, reply, 0);
			reply.readException();
			int ires = reply.readInt();
			ret =  (ires != 0) ? true : false;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return ret;
	}

}
