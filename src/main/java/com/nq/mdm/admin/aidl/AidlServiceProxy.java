package com.nq.mdm.admin.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.knox.ApnStub;
import com.nq.mdm.knox.DeviceControlStub;
import com.nq.mdm.knox.IApn;
import com.nq.mdm.knox.IDeviceControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.List;

/**
 * Client side of AidlStub: each call writes the token and arguments in the order the stub reads
 * them and reads back the reply under the same transaction code.
 */
final class AidlServiceProxy implements AdminService {
	private static final String DESCRIPTOR = "com.nq.mdm.admin.aidl.IAidlService";

	private final IBinder remote;

	AidlServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** Sends the call and returns the reply after its exception marker; the caller recycles it. */
	private Parcel call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
		return reply;
	}

	private static Parcel token() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	private boolean callBoolean(int code, Parcel data) throws RemoteException {
		Parcel reply = call(code, data);
		try {
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
		}
	}

	private void callVoid(int code, Parcel data) throws RemoteException {
		call(code, data).recycle();
	}

	private boolean stringCall(int code, String value) throws RemoteException {
		Parcel data = token();
		data.writeString(value);
		return callBoolean(code, data);
	}

	private boolean listCall(int code, List<String> values) throws RemoteException {
		Parcel data = token();
		data.writeStringList(values);
		return callBoolean(code, data);
	}

	private static void writeProfile(Parcel data, VpnProfile profile) {
		if (profile != null) {
			data.writeInt(1);
			profile.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
	}

	@Override
	public boolean isAppAllowed(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_isAppAllowed, packageName);
	}

	@Override
	public boolean removeApp(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_removeApp, packageName);
	}

	@Override
	public boolean isAppBlocked(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_isAppBlocked, packageName);
	}

	@Override
	public boolean disableAppAccess(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_disableAppAccess, packageName);
	}

	@Override
	public boolean enableAppAccess(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_enableAppAccess, packageName);
	}

	@Override
	public boolean hideApp(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_hideApp, packageName);
	}

	@Override
	public boolean unhideApp(String packageName) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_unhideApp, packageName);
	}

	@Override
	public boolean isSdCardDisabled(String theValue) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_isSdCardDisabled, theValue);
	}

	@Override
	public boolean setPasswordRequired(String theValue) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_setPasswordRequired, theValue);
	}

	@Override
	public boolean isCameraDisabled(String theValue) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_isCameraDisabled, theValue);
	}

	@Override
	public boolean installPackage(String apkPath) throws RemoteException {
		return stringCall(AidlStub.TRANSACTION_installPackage, apkPath);
	}

	@Override
	public boolean addAllowedApps(List<String> packages) throws RemoteException {
		return listCall(AidlStub.TRANSACTION_addAllowedApps, packages);
	}

	@Override
	public boolean removeAllowedApps(List<String> packages) throws RemoteException {
		return listCall(AidlStub.TRANSACTION_removeAllowedApps, packages);
	}

	@Override
	public boolean addBlockedApps(List<String> packages) throws RemoteException {
		return listCall(AidlStub.TRANSACTION_addBlockedApps, packages);
	}

	@Override
	public boolean blockApps(List<String> packages) throws RemoteException {
		return listCall(AidlStub.TRANSACTION_blockApps, packages);
	}

	@Override
	public void addVpnProfile(VpnProfile profile) throws RemoteException {
		Parcel data = token();
		writeProfile(data, profile);
		callVoid(AidlStub.TRANSACTION_addVpnProfile, data);
	}

	@Override
	public void disconnectVpn(VpnProfile profile) throws RemoteException {
		Parcel data = token();
		writeProfile(data, profile);
		callVoid(AidlStub.TRANSACTION_disconnectVpn, data);
	}

	@Override
	public void checkVpnStatus(VpnProfile profile) throws RemoteException {
		Parcel data = token();
		writeProfile(data, profile);
		callVoid(AidlStub.TRANSACTION_checkVpnStatus, data);
	}

	@Override
	public void clearPolicy(String policy) throws RemoteException {
		Parcel data = token();
		data.writeString(policy);
		callVoid(AidlStub.TRANSACTION_clearPolicy, data);
	}

	@Override
	public boolean isPairAllowed(String data, String info) throws RemoteException {
		Parcel out = token();
		out.writeString(data);
		out.writeString(info);
		return callBoolean(AidlStub.TRANSACTION_isPairAllowed, out);
	}

	@Override
	public void setEnabledState(int state, boolean result) throws RemoteException {
		Parcel data = token();
		data.writeInt(state);
		data.writeInt(result ? 1 : 0);
		callVoid(AidlStub.TRANSACTION_setEnabledState, data);
	}

	@Override
	public boolean isIndexAllowed(int index) throws RemoteException {
		Parcel data = token();
		data.writeInt(index);
		return callBoolean(AidlStub.TRANSACTION_isAllowedIndex, data);
	}

	@Override
	public List getList() throws RemoteException {
		Parcel reply = call(AidlStub.TRANSACTION_getList, token());
		try {
			return reply.createTypedArrayList(NNetworkStat.CREATOR);
		} finally {
			reply.recycle();
		}
	}

	@Override
	public IDeviceControl getStoreService() throws RemoteException {
		Parcel reply = call(AidlStub.TRANSACTION_getStoreService, token());
		try {
			return DeviceControlStub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
		}
	}

	@Override
	public IApn getPolicyService() throws RemoteException {
		Parcel reply = call(AidlStub.TRANSACTION_getPolicyService, token());
		try {
			return ApnStub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
		}
	}
}
