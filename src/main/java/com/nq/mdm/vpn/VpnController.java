package com.nq.mdm.vpn;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.ConditionVariable;
import android.os.RemoteException;
import android.util.Log;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.control.ConnectionState;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.vpn.model.VpnConfig;
import com.nq.mdm.vpn.model.VpnProfile2;
import com.nq.mdm.vpn2.VpnProfile;
import com.nq.mdm.vpn2.VpnTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接、断开VPN并检查状态. The profiles are the rows of the vpnlist table; connect, disconnect and
 * the status check go to the admin plug-in (action com.nq.mdm.admin.aidlservice); state changes go
 * out as the "vpn.connectivity" broadcast (extras profile_name, connection_state, err).
 */
public final class VpnController {
	static final String ACTION_ADMIN_SERVICE = "com.nq.mdm.admin.aidlservice";

	/** err of a connect that could not be handed to the plug-in. */
	static final int ERROR_CONNECTION_FAILED = 101;

	final Context context;

	private final VpnServiceActor actor = new VpnServiceActor();

	public VpnController(Context context) {
		this.context = context;
		AesKeyManager.initKey(context);
	}

	static VpnServiceActor getServiceActor(VpnController controller) {
		return controller.actor;
	}

	/**
	 * Stores the credentials on the profile's row, marks it connecting and asks
	 * the plug-in to connect it.
	 */
	public void connect(VpnConfig config) {
		ContentValues cv = new ContentValues();
		cv.put("STATUS", ConnectionState.CONNECTING.toString());
		cv.put("USER_NAME", config.getUsername());
		cv.put("PWD", config.getPassword());
		cv.put("REMEMBER_PWD", Boolean.TRUE.equals(config.getSavePassword()) ? "1" : "0");
		context.getContentResolver().update(ProviderUris.vpnListUri, cv, "_id=?",
				new String[] { config.getOriginId() });
		MAMApp app = (MAMApp) context.getApplicationContext();
		try {
			if (!app.bindAdminService()) {
				throw new RemoteException("admin plug-in not bound");
			}
			app.getAdminService().addVpnProfile(toProfile(config));
		} catch (RemoteException e) {
			Log.e("xink", "connect()", e);
			updateState(config.getProfileName(), VpnProfile2.IDLE, ERROR_CONNECTION_FAILED);
		}
	}

	/**
	 * The admin plug-in's service, by the component its action resolves to (as MAMApp binds it);
	 * null when no plug-in is installed.
	 */
	private Intent pluginIntent() {
		Intent intent = new Intent(ACTION_ADMIN_SERVICE);
		ResolveInfo plugin = context.getPackageManager().resolveService(intent, 0);
		if (plugin == null || plugin.serviceInfo == null) {
			return null;
		}
		return intent.setClassName(plugin.serviceInfo.packageName, plugin.serviceInfo.name);
	}

	/** Asks the plug-in for the state of every profile. */
	public void checkStatus() {
		Intent intent = pluginIntent();
		if (intent == null) {
			return;
		}
		for (VpnConfig config : loadConfigs(null)) {
			context.bindService(intent,
					new CheckStatusConnection(this, new ConditionVariable(), config),
					Context.BIND_AUTO_CREATE);
		}
	}

	/** Asks the plug-in to disconnect the connected profile. */
	public void disconnect() {
		Intent intent = pluginIntent();
		if (intent == null || !context.bindService(intent, new ConnectServiceConnection(this),
				Context.BIND_AUTO_CREATE)) {
			handleDisconnected();
		}
	}

	void updateState(String profileName, VpnProfile2 state, int err) {
		Intent intent = new Intent("vpn.connectivity");
		intent.putExtra("profile_name", profileName);
		intent.putExtra("connection_state", state);
		intent.putExtra("err", err);
		context.sendBroadcast(intent);
	}

	void handleDisconnected() {
		for (VpnConfig config : loadConfigs(null)) {
			updateState(config.getProfileName(), VpnProfile2.IDLE, 0);
		}
	}

	/** Connects the named profile again with the credentials stored on its row (RetryCounter). */
	static void reconnect(Context context, String profileName) {
		VpnController controller = new VpnController(context);
		for (VpnConfig config : controller.loadConfigs(profileName)) {
			controller.connect(config);
		}
	}

	/** The profiles of the vpnlist table, all or those of the given name. */
	List<VpnConfig> loadConfigs(String profileName) {
		List<VpnConfig> configs = new ArrayList<VpnConfig>();
		Cursor cursor = context.getContentResolver().query(ProviderUris.vpnListUri,
				new String[] { "_id", "NAME", "SERVER", "TYPE", "USER_NAME", "PWD", "REMEMBER_PWD" },
				profileName == null ? null : "NAME=?",
				profileName == null ? null : new String[] { profileName }, "_id");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VpnConfig config = new VpnConfig(cursor.getString(0), cursor.getString(1),
						cursor.getString(2));
				config.setType(cursor.getString(3));
				config.setUsername(cursor.getString(4));
				config.setPassword(cursor.getString(5));
				config.setSavePassword(Boolean.valueOf("1".equals(cursor.getString(6))));
				configs.add(config);
			}
			cursor.close();
		}
		return configs;
	}

	static VpnProfile toProfile(VpnConfig config) {
		VpnProfile profile = new VpnProfile(config.getOriginId());
		profile.saveLogin = Boolean.TRUE.equals(config.getSavePassword());
		profile.type = VpnTypes.fromName(config.getType());
		profile.name = config.getProfileName();
		profile.server = config.getHost();
		profile.username = config.getUsername();
		profile.password = config.getPassword();
		return profile;
	}
}
