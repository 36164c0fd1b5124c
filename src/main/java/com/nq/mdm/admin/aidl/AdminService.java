/*
 * Defines the cross-process admin interface. It covers app allow and block lists, hiding and
 * access, VPN profiles, policy clearing, SD card, camera, password and package install. Each
 * method has a transaction code in AidlStub, which unpacks calls for a local implementation, while
 * asInterface hands remote callers an AidlServiceProxy.
 */
package com.nq.mdm.admin.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.nq.mdm.knox.IApn;
import com.nq.mdm.knox.IDeviceControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.List;

public interface AdminService extends IInterface {

    /**
     * Every method declares RemoteException because a caller may reach it through the proxy in
     * another process.
     */
    public boolean isAppAllowed(String packageName) throws RemoteException;

    public boolean removeApp(String packageName) throws RemoteException;

    public void addVpnProfile(VpnProfile profile) throws RemoteException;

    public void clearPolicy(String policy) throws RemoteException;

    public boolean isPairAllowed(String data, String info)
            throws RemoteException;

    public boolean addAllowedApps(List<String> packages)
            throws RemoteException;

    public boolean removeAllowedApps(List<String> packages)
            throws RemoteException;

    public boolean addBlockedApps(List<String> packages)
            throws RemoteException;

    public boolean blockApps(List<String> packages) throws RemoteException;

    public boolean isAppBlocked(String packageName) throws RemoteException;

    public boolean disableAppAccess(String packageName) throws RemoteException;
    public boolean enableAppAccess(String packageName) throws RemoteException;
    public boolean hideApp(String packageName) throws RemoteException;
    public boolean unhideApp(String packageName) throws RemoteException;
    /**
     * The stub receives the state as an int, and any nonzero value arrives here as true.
     */
    public void setEnabledState(int state, boolean result) throws RemoteException;

    /**
     * Dispatched under the transaction named TRANSACTION_isAllowedIndex (code 15).
     */
    public boolean isIndexAllowed(int index) throws RemoteException;

    /**
     * Returned as a raw List. The stub writes it with writeTypedList, so every element has to be
     * Parcelable.
     */
    public List getList() throws RemoteException;

    /**
     * 获取SD卡是否禁用
     */
    public boolean isSdCardDisabled(String theValue) throws RemoteException;

    public boolean setPasswordRequired(String theValue) throws RemoteException;

    public boolean isCameraDisabled(String theValue) throws RemoteException;
    
    /**
     * Both service getters may return null. The stub then writes a null binder, and otherwise
     * writes the result's asBinder().
     */
    public IDeviceControl getStoreService() throws RemoteException;
    public IApn getPolicyService() throws RemoteException;

    /** Installs the apk at the given path (code 23). */
    public boolean installPackage(String apkPath) throws RemoteException;

    /** Disconnects the given VPN profile, or the connected one for null (code 24). */
    public void disconnectVpn(VpnProfile profile) throws RemoteException;

    /** Asks for the state of the given VPN profile; the plug-in answers with a "vpn.connectivity" broadcast (code 25). */
    public void checkVpnStatus(VpnProfile profile) throws RemoteException;
}
