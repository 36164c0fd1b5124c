/*
 * Stand-in for the admin/KNOX plug-in: another app, holding device-owner powers, that the MDM client
 * binds with the action "com.nq.mdm.admin.aidlservice" (descriptor com.nq.mdm.admin.aidl.IAidlService,
 * nested binders com.nq.mdm.knox.IDeviceControl and com.nq.mdm.knox.IApn). It is not the real
 * plug-in: a plain service answering every transaction from its own state (restrictions set and read
 * back, APNs added and removed, packages allowed, blocked, hidden, installed and removed, VPN
 * profiles connected, disconnected and their states checked: each state change goes out as the
 * "vpn.connectivity" broadcast with profile_name, connection_state and err, as the system VPN
 * service sent it; a login with an empty user name or password is refused with err 51). The start and the tests register it as the bound service, as
 * the system would:
 *   ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(
 *       new Intent("com.nq.mdm.admin.aidlservice"), component, new AdminPluginStandIn().onBind(null));
 */
package standin.adminplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nq.mdm.admin.aidl.AidlStub;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.knox.ApnStub;
import com.nq.mdm.knox.DeviceControlStub;
import com.nq.mdm.knox.IApn;
import com.nq.mdm.knox.IDeviceControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdminPluginStandIn extends Service {

	/** Restriction codes (RestrictionType) switched off; everything else counts as enabled. */
	public final Set<Integer> disabled = new HashSet<Integer>();
	public boolean restricted;
	public boolean allowedPolicy = true;
	public boolean blockedPolicy;
	public final Map<Long, NAPNSettings> apns = new LinkedHashMap<Long, NAPNSettings>();
	private long nextApnId = 1;
	public final Set<String> installed = new HashSet<String>();
	public final Set<String> allowed = new HashSet<String>();
	public final Set<String> blocked = new HashSet<String>();
	public final Set<String> hidden = new HashSet<String>();
	public final Set<String> accessDisabled = new HashSet<String>();
	public final List<String> clearedPolicies = new ArrayList<String>();
	public final Map<String, VpnProfile> vpns = new LinkedHashMap<String, VpnProfile>();
	public String connectedVpn;
	/** State (VpnProfile2 name) of each VPN profile, by profile name. */
	public final Map<String, String> vpnStates = new HashMap<String, String>();
	/** Names of the VPN profiles asked to connect, one entry a call. */
	public final List<String> vpnConnects = new ArrayList<String>();
	public final Map<Integer, Boolean> enabledStates = new HashMap<Integer, Boolean>();
	public final Set<Integer> allowedIndexes = new HashSet<Integer>();
	public final List<NNetworkStat> traffic = new ArrayList<NNetworkStat>();

	private final DeviceControlStub deviceControl = new DeviceControlStub() {
		public IBinder asBinder() {
			return this;
		}

		public boolean setRestricted(boolean state) {
			restricted = state;
			return true;
		}

		public void setState(int operation, boolean enable) {
			if (enable) {
				disabled.remove(operation);
			} else {
				disabled.add(operation);
			}
		}

		public boolean setAllowed(boolean state) {
			allowedPolicy = state;
			return true;
		}

		public boolean isPackageAllowed(String packageName) {
			return !blocked.contains(packageName) && (!blockedPolicy || allowed.contains(packageName));
		}

		public boolean setBlocked(boolean state) {
			blockedPolicy = state;
			return true;
		}

		public boolean isEnabled(int operation) {
			return !disabled.contains(operation);
		}
	};

	private final ApnStub apn = new ApnStub() {
		public IBinder asBinder() {
			return this;
		}

		public long addApn(NAPNSettings settings) {
			if (settings == null) {
				return -1L;
			}
			long id = nextApnId++;
			apns.put(id, settings);
			return id;
		}

		public boolean removeApn(long rowId) {
			return apns.remove(rowId) != null;
		}
	};

	private final AidlStub binder = new AidlStub() {
		public IBinder asBinder() {
			return this;
		}

		public boolean isAppAllowed(String packageName) {
			return deviceControl.isPackageAllowed(packageName);
		}

		public boolean removeApp(String packageName) {
			return installed.remove(packageName);
		}

		public void addVpnProfile(VpnProfile profile) {
			if (profile != null) {
				vpns.put(profile.key, profile);
				vpnConnects.add(profile.name);
				vpnState(profile.name, "CONNECTING", 0);
				if (profile.username == null || profile.username.length() == 0
						|| profile.password == null || profile.password.length() == 0) {
					vpnState(profile.name, "IDLE", VPN_ERROR_AUTH);
					return;
				}
				disconnectVpn(null);
				connectedVpn = profile.key;
				vpnState(profile.name, "CONNECTED", 0);
			}
		}

		public void disconnectVpn(VpnProfile profile) {
			if (profile == null || profile.key.equals(connectedVpn)) {
				if (connectedVpn != null) {
					vpnState(vpns.get(connectedVpn).name, "IDLE", 0);
				}
				connectedVpn = null;
			}
		}

		public void checkVpnStatus(VpnProfile profile) {
			String state = vpnStates.get(profile.name);
			vpnState(profile.name, state != null ? state : "IDLE", 0);
		}

		public void clearPolicy(String policy) {
			clearedPolicies.add(policy);
		}

		public boolean isPairAllowed(String data, String info) {
			return isAppAllowed(data) && isAppAllowed(info);
		}

		public boolean addAllowedApps(List<String> packages) {
			if (packages == null) {
				return false;
			}
			allowed.addAll(packages);
			return true;
		}

		public boolean removeAllowedApps(List<String> packages) {
			return packages != null && allowed.removeAll(packages);
		}

		public boolean addBlockedApps(List<String> packages) {
			if (packages == null) {
				return false;
			}
			blocked.addAll(packages);
			return true;
		}

		public boolean blockApps(List<String> packages) {
			if (packages == null) {
				return false;
			}
			blocked.clear();
			blocked.addAll(packages);
			return true;
		}

		public boolean isAppBlocked(String packageName) {
			return blocked.contains(packageName);
		}

		public boolean disableAppAccess(String packageName) {
			return accessDisabled.add(packageName);
		}

		public boolean enableAppAccess(String packageName) {
			return accessDisabled.remove(packageName);
		}

		public boolean hideApp(String packageName) {
			return hidden.add(packageName);
		}

		public boolean unhideApp(String packageName) {
			return hidden.remove(packageName);
		}

		public void setEnabledState(int state, boolean result) {
			enabledStates.put(state, result);
		}

		public boolean isIndexAllowed(int index) {
			return allowedIndexes.contains(index);
		}

		public List getList() {
			return traffic;
		}

		public boolean isSdCardDisabled(String theValue) {
			return !deviceControl.isEnabled(1);
		}

		public boolean setPasswordRequired(String theValue) {
			return true;
		}

		public boolean isCameraDisabled(String theValue) {
			return !deviceControl.isEnabled(4);
		}

		public IDeviceControl getStoreService() {
			return deviceControl;
		}

		public IApn getPolicyService() {
			return apn;
		}

		public boolean installPackage(String apkPath) {
			if (apkPath == null || !new java.io.File(apkPath).isFile()) {
				return false;
			}
			String name = new java.io.File(apkPath).getName();
			installed.add(name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name);
			return true;
		}
	};

	/** err of a refused VPN login. */
	static final int VPN_ERROR_AUTH = 51;

	/** Keeps the profile's state and broadcasts it (only when the service runs in a context). */
	void vpnState(String name, String state, int err) {
		vpnStates.put(name, state);
		if (getBaseContext() != null) {
			Intent intent = new Intent("vpn.connectivity");
			intent.putExtra("profile_name", name);
			intent.putExtra("connection_state", state);
			intent.putExtra("err", err);
			sendBroadcast(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
