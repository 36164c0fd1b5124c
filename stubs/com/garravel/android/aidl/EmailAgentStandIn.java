/*
 * Stand-in for the third-party e-mail agent app (another app, not part of this project).
 * It plays both sides of that app: the binder it offers to the MDM client (bound with the action
 * "MDMTDClient" and the class named in its RegisterRequest), which keeps every command and
 * configuration request it gets and answers code 0; and its calls on the MDM client's binder
 * (IMDMClientService), written the way ClientStub reads them.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class EmailAgentStandIn extends AgentStub {
	public final List<String> commands = new ArrayList<String>();
	public final List<RegisterRequest> configurations = new ArrayList<RegisterRequest>();

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public ServiceResponse sendCommand(String command) {
		synchronized (commands) {
			commands.add(command);
		}
		return new ServiceResponse(0, "Command received");
	}

	@Override
	public ServiceResponse configureAgent(RegisterRequest req) {
		synchronized (configurations) {
			configurations.add(req);
		}
		return new ServiceResponse(0, "Agent configured");
	}

	//calls of the agent app on the MDM client's binder
	public static ServiceResponse registerClient(IBinder client, RegisterRequest request) throws RemoteException {
		Parcel send = Parcel.obtain();
		send.writeInterfaceToken(ClientStub.DESCRIPTOR);
		send.writeInt(1);
		request.writeToParcel(send, 0);
		return call(client, ClientStub.TRANSACTION_registerClient, send);
	}

	public static ServiceResponse requestConfiguration(IBinder client) throws RemoteException {
		Parcel send = Parcel.obtain();
		send.writeInterfaceToken(ClientStub.DESCRIPTOR);
		return call(client, ClientStub.TRANSACTION_requestConfiguration, send);
	}

	private static ServiceResponse call(IBinder client, int code, Parcel send) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			client.transact(code, send, reply, 0);
			reply.readException();
			return reply.readInt() != 0 ? (ServiceResponse) ServiceResponse.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			send.recycle();
		}
	}
}
