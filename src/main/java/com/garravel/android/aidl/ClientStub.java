/*
 * Decodes client-service transactions and dispatches them to the subclass. Each case checks the
 * interface token, reads its arguments, and calls registerClient, notifyConfigComplete or
 * requestConfiguration. It then writes the no-exception marker, followed by 1 and the
 * ServiceResponse, or by 0 for null. Code 3 is consumed without a call, and any other code goes to
 * Binder.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

//Binder stub that dispatches incoming calls to the client service
public abstract class ClientStub extends Binder implements ClientInterface {
	static final String DESCRIPTOR = "com.garravel.android.aidl.IMDMClientService";
	static final int TRANSACTION_registerClient = 1;
	static final int TRANSACTION_notifyconfigcomplete = 2;
	/**
	 * These codes must match what the calling side sends; code 3 is handled by a literal case
	 * below.
	 */
	static final int TRANSACTION_requestConfiguration = 4;
	
	public ClientStub()
	{
		// Registering this object under DESCRIPTOR lets queryLocalInterface return it to callers
		// in the same process, so they skip parceling.
		this.attachInterface(this, ClientStub.DESCRIPTOR);
		
	}
	@Override
	public IBinder asBinder() {
		
		return this;
	}
	
	@Override	
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch(code)
		{
		case INTERFACE_TRANSACTION:
			reply.writeString(ClientStub.DESCRIPTOR);
			return true;
		case TRANSACTION_registerClient:
			data.enforceInterface(ClientStub.DESCRIPTOR);
			RegisterRequest regreq = null;
			// A 0 flag means the caller sent no request, so registerClient receives null.
			if(0 != data.readInt())
			{
				regreq = (RegisterRequest) RegisterRequest.CREATOR.createFromParcel(data);
			}
			ServiceResponse resp = this.registerClient(regreq);
			reply.writeNoException();
			if(resp != null)
			{
				reply.writeInt(1);
				resp.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}			
			return true;
			
		case TRANSACTION_notifyconfigcomplete:
			data.enforceInterface(ClientStub.DESCRIPTOR);
			String correlationid = data.readString();
			ServiceResponse respconfig = this.notifyConfigComplete(correlationid);
			reply.writeNoException();
			if(respconfig != null)
			{
				reply.writeInt(1);
				respconfig.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}
			return true;			
		case 3:
			//string argument is read and ignored, no response is returned
			data.enforceInterface(ClientStub.DESCRIPTOR);
			data.readString();
			reply.writeNoException();
			// The 0 tells the caller's proxy that no response object follows, so it reads null.
			reply.writeInt(0);
			return true;
		case TRANSACTION_requestConfiguration:
			data.enforceInterface(ClientStub.DESCRIPTOR);
			ServiceResponse confresp = this.requestConfiguration();
			reply.writeNoException();
			if(confresp != null)
			{
				reply.writeInt(1);
				confresp.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}
			return true;
			
		}
				
		return super.onTransact(code, data, reply, flags);
	}

}
