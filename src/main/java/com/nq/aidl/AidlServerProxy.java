/*
 * Marshals calls from this process to a remote binder. Each method obtains a request and a reply
 * parcel, writes the interface token and its arguments, and transacts with the matching code from
 * AidlServerStub. It then rethrows any exception the far side reported and decodes the boolean
 * result from an int. The finally block recycles both parcels even when transact or readException
 * throws.
 */
package com.nq.aidl;

import android.os.Parcel;

/**
 * Client-side proxy that forwards calls to the remote binder.
 */

final  class AidlServerProxy implements IAidlServer
{
 	private android.os.IBinder remote;
 	AidlServerProxy(android.os.IBinder remote)
 	{
 		this.remote = remote;
 	}

 	@Override
 	public android.os.IBinder asBinder()
 	{
 		return remote;
 	}

 	/**
 	 * Transact a call to setStatus
 	 */
 	@Override
 	public boolean setStatus(java.lang.String procName, int status) throws android.os.RemoteException
 	{
 		android.os.Parcel _data = android.os.Parcel.obtain();
 		android.os.Parcel _reply = android.os.Parcel.obtain();
 		boolean _result;
 		try
 		{
 			// The token must equal what the stub passes to enforceInterface, or the call is
 			// rejected there.
 			_data.writeInterfaceToken(AidlServerStub.DESCRIPTOR);
 			// The stub reads the string and then the int, so this write order must stay the same.
 			_data.writeString(procName);
 			_data.writeInt(status);
 			remote.transact(AidlServerStub.TRANSACTION_setStatus, _data, _reply, 0);
 			// Throws here if the stub's side wrote an exception in place of writeNoException.
 			_reply.readException();
 			// The stub writes 1 for true and 0 for false, so any nonzero value decodes as true.
 			_result = (0 != _reply.readInt());
 		}
 		finally
 		{
 			_reply.recycle();
 			_data.recycle();
 		}
 		return _result;
 	}

 	/**
 	 * Transact a call to isRunning
 	 */
 	@Override
 	public boolean isRunning(java.lang.String procName) throws android.os.RemoteException
 	{
 		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try
 		{
 			_data.writeInterfaceToken(AidlServerStub.DESCRIPTOR);
			_data.writeString(procName);
			remote.transact(AidlServerStub.TRANSACTION_isRunning, _data, _reply, 0);
			_reply.readException();
			_result = (0 != _reply.readInt());
 		}
 		finally
 		{
 			_reply.recycle();
			_data.recycle();
 		}
		return _result;
 	}
 }
