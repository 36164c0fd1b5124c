/*
 * Dispatches Binder transactions for the device interface to the three abstract getters a subclass
 * implements. Each call checks the interface token, calls the getter, and writes a no-exception
 * header followed by the string result.
 */
package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Device service aidl stub.
 * 
 * 
 */
public abstract class DeviceServiceStub extends Binder implements
		IDeviceService {
	/**
	 * constructor function
	 */
	public DeviceServiceStub() {
		this.attachInterface(this, "com.nq.mdm.aidl.IDeviceService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Code 1 is the device id, 2 the user id and 3 the device model, and callers depend on
		// this numbering.
		switch (code) {
		case 1: {
			data.enforceInterface("com.nq.mdm.aidl.IDeviceService");
			String res = getDeviceId();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 2: {
			data.enforceInterface("com.nq.mdm.aidl.IDeviceService");
			String res = getUserId();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		case 3: {
			data.enforceInterface("com.nq.mdm.aidl.IDeviceService");
			String res = getDeviceModel();
			reply.writeNoException();
			reply.writeString(res);
			return true;
		}
		// This branch replies with only the descriptor string and skips both the token check and
		// the exception header.
		case 1598968902: {
			reply.writeString("com.nq.mdm.aidl.IDeviceService");
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
