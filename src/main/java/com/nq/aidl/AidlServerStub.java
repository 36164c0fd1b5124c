/*
 * Receives binder transactions for IAidlServer and dispatches them to the subclass's
 * implementations. Each case checks the interface token, reads the arguments in the order the
 * proxy wrote them, calls the method, and writes no-exception followed by the result as 1 or 0.
 * asInterface hands callers the local object when one exists and an AidlServerProxy otherwise.
 */
package com.nq.aidl;

import android.os.Binder;

public abstract class AidlServerStub extends Binder implements IAidlServer
{
 	/**
 	 * Both the proxy's token and the stub's check use this value, so client and service must be
 	 * built with the identical string.
 	 */
 	static final java.lang.String DESCRIPTOR = "com.nq.mcm.aidl.IAidlServer";

 	/**
 	 * Cast an IBinder object into an com.nq.aidl.IAidlServer interface,
 	 * generating a proxy if needed.
 	 */
 	public static com.nq.aidl.IAidlServer asInterface(android.os.IBinder obj)
 	{
 		if (obj == null)
 		{
 			return null;
 		}
 		// Returns the local implementation only when the binder lives in this process under this
 		// descriptor.
 		android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
 		if (((iin != null) && (iin instanceof com.nq.aidl.IAidlServer)))
 		{
 			return ((com.nq.aidl.IAidlServer) iin);
 		}
 		// A cross-process binder gets wrapped so calls are parceled through transact.
 		return new AidlServerProxy(obj);
 	} 

 	/**
 	 * Dispatches incoming transactions to the interface methods.
 	 */
 	@Override
 	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
 	{
 		switch (code)
 		{
 			// Answers the framework's descriptor query without reading any arguments.
 			case INTERFACE_TRANSACTION:
 			{
 				reply.writeString(DESCRIPTOR);
 				return true;
 			}
 			case TRANSACTION_setStatus:
 			{
 				// Throws when the caller's token differs from DESCRIPTOR, so mismatched interfaces
 				// never reach setStatus.
 				data.enforceInterface(DESCRIPTOR);
 				java.lang.String procName;
 				procName = data.readString();
 				int status;
 				status = data.readInt();
 				boolean result = setStatus(procName, status);
 				reply.writeNoException();
 				reply.writeInt(((result) ? (1) : (0)));
 				return true;
 			}
 			case TRANSACTION_isRunning:
 			{
 				data.enforceInterface(DESCRIPTOR);
 				java.lang.String procName;
 				procName = data.readString();
 				boolean result = this.isRunning(procName);
 				reply.writeNoException();
 				reply.writeInt(((result) ? (1) : (0)));
 				return true;
 			}
 		}
 		// Codes not handled above get Binder's default handling.
 		return super.onTransact(code, data, reply, flags);
 	}

 	// Binder id for setStatus transactions
 	static final int TRANSACTION_setStatus = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

 	// Binder id for isRunning transactions
 	static final int TRANSACTION_isRunning = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
 }
