/*
 * Forwards AgentInterface calls across a binder: each method writes the descriptor token and its
 * arguments to a pooled parcel, runs a blocking transaction, rethrows any remote exception, then
 * reads a presence flag and an optional ServiceResponse.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AgentProxy implements AgentInterface {
	private IBinder remote = null;
	AgentProxy(IBinder in)
	{
		remote = in;
	}
	@Override
	public final IBinder asBinder() {		
		return remote;
	}
	@Override
	public final ServiceResponse configureAgent(RegisterRequest request) throws RemoteException {		
		Parcel send = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ServiceResponse result;
		try
		{
			send.writeInterfaceToken(AgentStub.DESCRIPTOR);
			if(request!= null)
			{
				// A leading 1 marks a present request and 0 a null one; AgentStub reads the same
				// flag before creating the object.
				send.writeInt(1);
				request.writeToParcel(send, 0);
			}
			else
			{
				send.writeInt(0);
			}
			// Flags 0 makes the call synchronous, so this thread waits for the reply.
			remote.transact(AgentStub.TRANSACTION_configureAgent,send,reply,0);
			reply.readException();
			if(0 != reply.readInt())
			{
				result = (ServiceResponse) ServiceResponse.CREATOR.createFromParcel(reply);
			}
			else
			{
				result = null;
			}			
		}
		finally
		{
			// Both parcels go back to the pool even when the transaction throws.
			reply.recycle();
			send.recycle();
		}	
		return result;
	}

	@Override
	public final ServiceResponse sendCommand(String command) throws RemoteException {	
		Parcel send = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ServiceResponse result;
		try
		{
			send.writeInterfaceToken(AgentStub.DESCRIPTOR);
			send.writeString(command);
			remote.transact(AgentStub.TRANSACTION_sendCommand,send,reply,0);
			reply.readException();
			if(0 != reply.readInt())
			{
				result = (ServiceResponse) ServiceResponse.CREATOR.createFromParcel(reply);
			}
			else
			{
				result = null;
			}			
		}
		finally
		{
			reply.recycle();
			send.recycle();
		}	
		return result;
	}
	

}
