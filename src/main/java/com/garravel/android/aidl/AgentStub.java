/*
 * Routes agent transactions. asInterface returns the local object when the binder lives in this
 * process and wraps a foreign one in AgentProxy. onTransact checks the descriptor token and
 * unpacks arguments in the order AgentProxy writes them. It then calls the subclass method and
 * writes the no-exception marker, a presence flag and the response.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class AgentStub extends Binder implements AgentInterface {
	static final String DESCRIPTOR = "com.garravel.android.aidl.IMDMAgentService";
	/**
	 * These codes are shared with AgentProxy; changing one without the other sends calls to the
	 * wrong case or on to super.onTransact.
	 */
	static final int TRANSACTION_sendCommand = 1;
	static final int TRANSACTION_configureAgent = 2;

	public static AgentInterface asInterface(IBinder in)
	{
		if(in == null)
		{
			return null;
		}
		//check the local interface
		IInterface iface = in.queryLocalInterface(AgentStub.DESCRIPTOR);
		if(iface != null ) //are we on the same process?
		{
			if(iface instanceof AgentInterface)
			{
				return ((AgentInterface)iface);
			}
		}
		// we are on the opposite process or the result is not an interface (bad IBinder)
		return new AgentProxy(in);
		
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch(code)
		{
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case AgentStub.TRANSACTION_sendCommand:
			
			data.enforceInterface(AgentStub.DESCRIPTOR);
			String cmd = data.readString();
			ServiceResponse retcmd = this.sendCommand(cmd);
			reply.writeNoException();
			if(retcmd != null)
			{
				reply.writeInt(1);
				// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, though
				// ServiceResponse.writeToParcel ignores its flags.
				retcmd.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}
			return true;
		case AgentStub.TRANSACTION_configureAgent:			
			data.enforceInterface(AgentStub.DESCRIPTOR);
			RegisterRequest regreq = null;
			if (0 != data.readInt()) {
				regreq = (RegisterRequest) RegisterRequest.CREATOR.createFromParcel(data);
			}
			ServiceResponse retconf = this.configureAgent(regreq);
			reply.writeNoException();
			if(retconf != null)
			{
				reply.writeInt(1);
				retconf.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}
			return true;
		}
		
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
