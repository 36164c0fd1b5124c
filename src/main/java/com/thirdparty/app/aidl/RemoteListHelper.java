package com.thirdparty.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder stub for RemoteListService; a list travels as a Parcel list (writeList/readArrayList).
 */
public abstract class RemoteListHelper extends Binder implements RemoteListService {

	static final String DESCRIPTOR = "com.thirdparty.app.aidl.RemoteListService";

	public RemoteListHelper() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into a RemoteListService, generating a proxy if needed. A null binder
	 * gives null.
	 */
	public static RemoteListService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if ((iin != null) && (iin instanceof RemoteListService)) {
			return (RemoteListService) iin;
		}
		return new Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Codes 1 to 4 are add, delete, sync and update; each takes one list and returns nothing.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 4: {
			data.enforceInterface(DESCRIPTOR);
			List list = data.readArrayList(RemoteListHelper.class.getClassLoader());
			if (code == 1) {
				add(list);
			} else if (code == 2) {
				delete(list);
			} else if (code == 3) {
				sync(list);
			} else {
				update(list);
			}
			reply.writeNoException();
			return true;
		}
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

	private static final class Proxy implements RemoteListService {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		private void call(int code, List list) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeList(list);
				remote.transact(code, data, reply, 0);
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public void add(List list) throws RemoteException {
			call(1, list);
		}

		@Override
		public void delete(List list) throws RemoteException {
			call(2, list);
		}

		@Override
		public void sync(List list) throws RemoteException {
			call(3, list);
		}

		@Override
		public void update(List list) throws RemoteException {
			call(4, list);
		}
	}
}
