package com.nq.mdm.vpn;

import android.os.IBinder;
import android.os.RemoteException;

import com.nq.mdm.admin.aidl.AidlStub;
import com.nq.mdm.vpn.model.VpnConfig;

/**
 * What VpnController does over a binding to the admin plug-in: ask for a profile's state (the
 * plug-in answers with a "vpn.connectivity" broadcast) and disconnect.
 */
final class VpnServiceActor {

	void checkStatus(IBinder binder, VpnConfig config) throws RemoteException {
		AidlStub.asInterface(binder).checkVpnStatus(VpnController.toProfile(config));
	}

	void disconnect(IBinder binder) throws RemoteException {
		AidlStub.asInterface(binder).disconnectVpn(null);
	}
}
