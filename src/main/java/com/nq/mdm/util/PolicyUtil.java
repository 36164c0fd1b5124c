/*
 * Keeps the local policy history in step with the network, APN and VPN settings pushed to the
 * device. Insert helpers record each applied WiFi or VPN setting under its flow number and type.
 * The delete helpers read those rows back, remove the matching device setting through WifiManager,
 * the telephony carriers provider, an admin service or VpnManager, and then delete the rows.
 * deletePolicyHistory handles every type for one flow and reports password, restriction,
 * encryption and VPN removals to a PolicyCallback. Readers return the chosen password or
 * encryption policy from the same history table.
 */
package com.nq.mdm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.PolicyType;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.network.response.model.DeviceConfig;
import com.nq.mdm.network.response.model.PasswordConfig;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.model.VpnConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no fields, so each call works only through the
 * context's content resolver and system services.
 */
public final class PolicyUtil {

	/**
	 * Returns null for null or empty data and for malformed JSON. Keys that are absent or null
	 * leave the PasswordConfig defaults in place. Each value is read as a string and then parsed,
	 * so a non-numeric value throws NumberFormatException, which the JSONException handler does
	 * not catch.
	 */
	private static PasswordConfig parsePasswordPolicy(String data) {
		PasswordConfig passwordConfig = null;
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(data);
			// The PasswordConfig is built over a new, empty DeviceConfig.
			DeviceConfig data2 = new DeviceConfig();
			passwordConfig = new PasswordConfig(data2);
			if (!jsonObj.isNull("pwComplexity")) {
				passwordConfig.complexity = Integer
						.parseInt(jsonObj.getString("pwComplexity"));
			}
			if (!jsonObj.isNull("pwLength")) {
				passwordConfig.passwordLength = Integer
						.parseInt(jsonObj.getString("pwLength"));
			}
			if (!jsonObj.isNull("maxPINAgeInDays")) {
				passwordConfig.maxPinAgeInDays = Integer
						.parseInt(jsonObj.getString("maxPINAgeInDays"));
			}
			if (!jsonObj.isNull("maxFailedAttempts")) {
				passwordConfig.maxFailedAttempts = Integer
						.parseInt(jsonObj.getString("maxFailedAttempts"));
			}
			if (!jsonObj.isNull("pinHistory")) {
				passwordConfig.pinHistory = Integer
						.parseInt(jsonObj.getString("pinHistory"));
			}
			if (!jsonObj.isNull("maxInactivity")) {
				passwordConfig.maxInactivity = Integer
						.parseInt(jsonObj.getString("maxInactivity"));
			}
			if (!jsonObj.isNull("minChars")) {
				passwordConfig.minChars = Integer.parseInt(jsonObj
						.getString("minChars"));
			}
			if (!jsonObj.isNull("minLowerChars")) {
				passwordConfig.minLowerChars = Integer
						.parseInt(jsonObj.getString("minLowerChars"));
			}
			if (!jsonObj.isNull("minUpperChars")) {
				passwordConfig.minUpperChars = Integer
						.parseInt(jsonObj.getString("minUpperChars"));
			}
			if (!jsonObj.isNull("minNonalphabetic")) {
				passwordConfig.minNonAlphabetic = Integer
						.parseInt(jsonObj.getString("minNonalphabetic"));
			}
			if (!jsonObj.isNull("minDigital")) {
				passwordConfig.minDigital = Integer
						.parseInt(jsonObj.getString("minDigital"));
			}
			// minDigitalAlt is filled from the same minDigital key as minDigital, so both hold the
			// same value whenever the key is present.
			if (!jsonObj.isNull("minDigital")) {
				passwordConfig.minDigitalAlt = Integer
						.parseInt(jsonObj.getString("minDigital"));
			}
			return passwordConfig;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Undoes every recorded APN, VPN and WiFi setting across all flows, then empties the policy
	 * history, policy info, certificate history and VPN list tables. The device settings are
	 * removed first because their IDs and names are read from the history rows that the final
	 * deletes wipe out.
	 */
	public static final void clearAllPolicies(Context context) {
		Logger.logDebug("PolicyUtil", "开始删除下发过的APN设置");
		// 先删APN
		Cursor descCursor = context.getContentResolver().query(
				ProviderUris.policyHistoryUri,
				new String[] { "ORGIN_ID", "NAME" },
				"TYPE=" + PolicyType.POLICY_APN,
				null, null);
		if (descCursor != null) {
			while (descCursor.moveToNext()) {
				String orginId = descCursor.getString(0);// 获取到orginId
				// A row without ORGIN_ID is only logged here; the history row itself is still
				// removed by the final delete.
				if (!TextUtils.isEmpty(orginId)) {
					removeApnConfig(context, Integer.parseInt(orginId),
							descCursor.getString(1));
				} else {
					Logger.logError("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
				}
			}
			descCursor.close(); // 释放资源
		}
		// vpn
		removeVpnConfigs(context);
		// wifi
		removeWifiConfigs(context);
		// All four deletes share one catch that only prints the trace, so a failure in one delete
		// skips the ones after it.
		try {
			Logger.logDebug("PolicyUtil", "delete policy history");
			context.getContentResolver().delete(ProviderUris.policyHistoryUri,
					null, null);
			Logger.logDebug("PolicyUtil", "delete policy info");
			context.getContentResolver().delete(ProviderUris.policyInfoUri,
					null, null);
			Logger.logDebug("PolicyUtil", "delete cer history");
			context.getContentResolver().delete(ProviderUris.certHistoryUri,
					null, null);
			Logger.logDebug("PolicyUtil", "delete vpn list");
			context.getContentResolver().delete(ProviderUris.vpnListUri, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes at most one saved network, and only when both its network ID and its SSID match the
	 * recorded values, so a network whose ID now belongs to another SSID is left alone. The SSID
	 * comparison is exact, so the recorded name must be in the same form as
	 * WifiConfiguration.SSID.
	 */
	private static final void removeWifiNetwork(Context context,
			int networkId, String ssid) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// WiFi is switched on first so the configured network list can be read; it is not switched
		// back off afterwards.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		List<WifiConfiguration> networkList = wifiManager
				.getConfiguredNetworks();
		// A null list means nothing can be matched, and the method returns without removing
		// anything.
		if (networkList != null) {
			for (WifiConfiguration network : networkList) {
				if (network.networkId == networkId
						&& network.SSID.equals(ssid)) {
					// 已记录在本地的WIFI，进行删除
					Logger.logDebug("PolicyUtil",
							"在本地已保存的wifi列表中找到下发的策略，进行删除："
									+ network.networkId + "," + ssid);
					wifiManager.removeNetwork(network.networkId);
					break;
				}
			}
		}
	}

	/**
	 * Removes the WiFi networks recorded for one flow number, then deletes that flow's WiFi
	 * history rows; rows of other types for the same flow remain. A row with an empty ORGIN_ID is
	 * skipped for device removal but is still deleted from the history.
	 */
	public static final void deleteWifiPolicies(Context context, String flowNum) {
		// 先删WIFI
		Logger.logDebug("PolicyUtil", "step 1.删除该flowNum曾下发的wifi策略："
				+ flowNum);
		Cursor cursor = context.getContentResolver()
				.query(ProviderUris.policyHistoryUri,
						new String[] { "_id", "ORGIN_ID", "NAME" },
						"FLOW_NUM=? and TYPE="
								+ PolicyType.POLICY_WIFI,
						new String[] { String.valueOf(flowNum) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int historyId = cursor.getInt(0);// 获取到数据库中的id
				String orginId = cursor.getString(1);// 获取到orginId
				if (!TextUtils.isEmpty(orginId)) {
					// ORGIN_ID is stored as text, as insertWifiRecord writes it, so it is parsed
					// back to the int network ID; non-numeric text throws NumberFormatException.
					int orgin = Integer.parseInt(orginId);
					String ssid = cursor.getString(2);
					Logger.logDebug("PolicyUtil",
							"step 2.在历史记录表中，找到了相应的记录，ssid：" + ssid
									+ ",localPolicyId:" + historyId + ",orginId:"
									+ orgin);
					removeWifiNetwork(context, orgin, ssid);
				} else {
					Logger.logError("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
				}
			}
			cursor.close();
		}
		// 删除本地历史记录
		Logger.logDebug("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
		context.getContentResolver().delete(
				ProviderUris.policyHistoryUri,
				"FLOW_NUM=? and TYPE="
						+ PolicyType.POLICY_WIFI,
				new String[] { String.valueOf(flowNum) });
	}

	/**
	 * Deletes only the history rows of one flow and type. Unlike the type-specific delete helpers,
	 * it leaves the matching device settings untouched.
	 */
	public static final void deletePoliciesByType(Context context,
			String flowNum, int type) {
		Logger.logDebug("PolicyUtil", "step 1.删除该flowNum曾下发的策略历史记录："
				+ flowNum + "," + type);
		context.getContentResolver().delete(
				ProviderUris.policyHistoryUri,
				"FLOW_NUM=? and TYPE=" + type,
				new String[] { String.valueOf(flowNum) });
	}

	/**
	 * Records an applied WiFi network so the delete helpers can later find it by flow number and
	 * type. The network ID is stored as text, so 7 becomes "7". The SSID is stored as NAME for the
	 * exact match in removeWifiNetwork.
	 */
	public static final void insertWifiRecord(Context context, String flowNum,
			int orginId, String ssid) {
		ContentValues values = new ContentValues();
		values.put("ORGIN_ID",
				String.valueOf(orginId));
		values.put("NAME", ssid);
		values.put("FLOW_NUM", flowNum);
		values.put("TYPE", PolicyType.POLICY_WIFI.getCode());
		context.getContentResolver().insert(
				ProviderUris.policyHistoryUri, values);
		Logger.logDebug("PolicyUtil", "step 6.新增wifi历史记录数据");
	}

	/**
	 * Undoes every policy recorded under one flow number. WiFi, APN and VPN rows remove their
	 * device settings directly. Password, restriction and encryption rows only set flags, and rows
	 * of other types are simply dropped along with the history. The callback runs after the flow's
	 * history and policy info rows are deleted, so a re-read such as getPasswordPolicy no longer
	 * sees them. Each callback method runs at most once: two password rows still give one
	 * resetPassword call. callback is dereferenced only when a flag is set.
	 */
	public static final void deletePolicyHistory(Context context,
			String flowNum, PolicyCallback callback) {
		Logger.logDebug("PolicyUtil", "开始删除历史策略：" + flowNum);
		Cursor cursor = context.getContentResolver()
				.query(ProviderUris.policyHistoryUri,
						new String[] { "ORGIN_ID", "NAME", "TYPE" },
						"FLOW_NUM=?",
						new String[] { String.valueOf(flowNum) }, null);
		boolean resetPassword = false;
		boolean resetRestriction = false;
		boolean resetEncryption = false;
		boolean removedVpn = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String orginId = cursor.getString(0);// 获取到orginId
				String name = cursor.getString(1);
				int type = cursor.getInt(2);
				Logger.logDebug("PolicyUtil", "找到对应的历史策略，orginId:" + orginId
						+ ",name:" + name + ",type:" + type);
				if (type == PolicyType.POLICY_WIFI.getCode()) {
					if (!TextUtils.isEmpty(orginId)) {
						int id = Integer.parseInt(orginId);
						Logger.logDebug("PolicyUtil", "删除历史WIFI配置");
						removeWifiNetwork(context, id, name);
					} else {
						Logger.logError("PolicyUtil", "ORGIN_ID为空，无法删除Wifi配置");
					}
				} else if (type == PolicyType.POLICY_APN.getCode()) {
					if (!TextUtils.isEmpty(orginId)) {
						int id = Integer.parseInt(orginId);
						Logger.logDebug("PolicyUtil", "删除历史APN配置");
						removeApnConfig(context, id, name);
					} else {
						Logger.logError("PolicyUtil", "ORGIN_ID为空，无法删除APN配置");
					}
				}else if(type == PolicyType.POLICY_VPN.getCode()){
					Logger.logDebug("PolicyUtil", "删除历史VPN配置");
					// VPN rows get no empty-ORGIN_ID check here, and removedVpn is set whether or
					// not a matching configuration was found.
					removeVpnConfig(context, orginId, name);
					removedVpn = true;
				}else if(type == PolicyType.POLICY_PWD.getCode()){
					resetPassword = true;
				}else if(type == PolicyType.POLICY_RESTRICTION.getCode()){
					resetRestriction =true;
				}else if(type == PolicyType.POLICY_ENCRYPTION.getCode()){
					resetEncryption = true;
				}
			}
			cursor.close();
		}
		Logger.logDebug("PolicyUtil", "删除历史策略表及策略信息表：" + flowNum);
		context.getContentResolver().delete(ProviderUris.policyHistoryUri,
				"FLOW_NUM=?", new String[] { String.valueOf(flowNum) });
		context.getContentResolver().delete(ProviderUris.policyInfoUri,
				"FLOW_NUM=?", new String[] { String.valueOf(flowNum) });
		if(resetPassword){
			Logger.logDebug("PolicyUtil", "密码策略被删除，重新配置");
			callback.resetPassword();		
		}
		if(resetRestriction){
			Logger.logDebug("PolicyUtil", "限制策略被删除，重新配置");
			callback.resetRestriction();
		}
		if(resetEncryption){
			Logger.logDebug("PolicyUtil", "加密策略被删除，重新配置");
			callback.resetEncryption();
		}
		if(removedVpn){
			Logger.logDebug("PolicyUtil", "Vpn被删除，进行回调");
			callback.onVpnRemoved();
		}
	}

	/**
	 * On API 10 and below, the VpnManager configuration with this ID is removed only if its own
	 * origin ID equals the recorded name. On newer releases, the VPN list provider row whose _id
	 * equals orginId is deleted without checking the name.
	 */
	private static void removeVpnConfig(Context context, String orginId,
			String name) {
		if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.GINGERBREAD_MR1){
			// API 10及以下删除
			VpnManager vpnManager = VpnManager.getInstance(context);
			VpnConfig vpnConfig = vpnManager.findConfig(orginId);
			if(vpnConfig !=null){
				String vpnId = vpnConfig.getOriginId();
				if(vpnId.equals(name)){
					vpnManager.removeConfig(vpnConfig);
					Logger.logDebug("PolicyUtil","已删除VPN配置："+orginId+","+name);
				}
			}
		}else{
			// API 10以上从provider删除
			context.getContentResolver().delete(ProviderUris.vpnListUri,"_id=?",new String[] { String.valueOf(orginId) });
			Logger.logDebug("PolicyUtil","已删除VPN配置："+orginId+","+name);
		}
		
	}

	/**
	 * Records an applied VPN under a flow number. orginId is the key removeVpnConfig later looks
	 * up, and on API 10 and below name is the value that must match.
	 */
	public static final void insertVpnRecord(Context context, String flowNum,
			String orginId, String name) {
		ContentValues values = new ContentValues();
		values.put("ORGIN_ID", orginId);
		values.put("NAME", name);
		values.put("TYPE", PolicyType.POLICY_VPN.getCode());
		values.put("FLOW_NUM", flowNum);
		context.getContentResolver().insert(
				ProviderUris.policyHistoryUri, values);
	}

	/**
	 * Picks the password row with the highest PRIORITY, and the newest _id among equal priorities.
	 * With rows (priority 2, _id 5), (2, 9) and (1, 12), row 9 is parsed. Returns null when no row
	 * exists or when its DATA cannot be parsed.
	 */
	public static final PasswordConfig getPasswordPolicy(Context context) {
		// 获取密码复杂度数据并解析
		Cursor pwdCursor = context.getContentResolver().query(
				ProviderUris.policyHistoryUri,
				new String[] { "DATA" },
				"TYPE = " + PolicyType.POLICY_PWD, null,
				"PRIORITY desc,_id desc");
		if (pwdCursor != null) {
			if (pwdCursor.moveToFirst()) {
				String data = pwdCursor.getString(0);
				// The cursor is closed before parsing so it is released on this early return.
				pwdCursor.close(); // 释放资源
				return parsePasswordPolicy(data);
			}
			pwdCursor.close(); // 释放资源
		}
		return null;
	}

	/**
	 * Removes a pushed APN through the admin policy service when Knox is enabled, and otherwise
	 * directly from the telephony carriers provider. In the Knox branch nothing is removed if the
	 * service cannot be bound, and a RemoteException is only printed.
	 */
	private static final void removeApnConfig(final Context context,
			int apnId, String name) {
		if(DeviceUtil.isKnoxEnabled(context)){
			// KNOX下要走接口
			MAMApp application = (MAMApp)context.getApplicationContext();
			if(application.bindAdminService()){
				try {
					application.getAdminService().getPolicyService().removeApn(apnId);
					return;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return;
		}else{
			// The carrier row must match both the recorded ID and name, so an APN whose ID now
			// belongs to a differently named entry is kept.
			Cursor cursor = context.getContentResolver().query(
					Uri.parse("content://telephony/carriers"),
					new String[] { "_id", "name" },
					"_id=" + apnId + " and name = ?",
					new String[] { String.valueOf(name) },
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {// 找到相应的
					int id = cursor.getInt(0);
					// Any exception from the delete is caught and printed, so the cursor below is
					// still closed.
					try {
						context.getContentResolver().delete(
								Uri.parse("content://telephony/carriers"),
								"_id=" + id, null);
						Logger.logDebug("PolicyUtil", "已删除APN:" + apnId + ","
								+ name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
		}

	}

	/**
	 * Follows the same steps as deleteWifiPolicies for APN rows. Each recorded APN with a
	 * non-empty ORGIN_ID is removed from the device, then all of the flow's APN history rows are
	 * deleted.
	 */
	public final static void deleteApnPolicies(Context context, String flowNum) {
		// 先删APN
		Logger.logDebug("PolicyUtil", "step 1.删除该flowNum曾下发的APN策略："
				+ flowNum);
		Cursor cursor = context.getContentResolver()
				.query(ProviderUris.policyHistoryUri,
						new String[] { "_id", "ORGIN_ID", "NAME" },
						"FLOW_NUM=? and TYPE="
								+ PolicyType.POLICY_APN,
						new String[] { String.valueOf(flowNum) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int historyId = cursor.getInt(0);// 获取到数据库中的id
				String orginId = cursor.getString(1);// 获取到orginId
				if (!TextUtils.isEmpty(orginId)) {
					int orgin = Integer.parseInt(orginId);
					String name = cursor.getString(2);
					Logger.logDebug("PolicyUtil",
							"step 2.在历史记录表中，找到了相应的记录，name：" + name
									+ ",localPolicyId:" + historyId + ",orginId:"
									+ orgin);
					removeApnConfig(context, orgin, name);
				} else {
					Logger.logError("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
				}
			}
			cursor.close();
		}
		// 删除本地历史记录
		Logger.logDebug("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
		context.getContentResolver().delete(
				ProviderUris.policyHistoryUri,
				"FLOW_NUM=? and TYPE="
						+ PolicyType.POLICY_APN,
				new String[] { String.valueOf(flowNum) });
		return;

	}

	/**
	 * Returns the storageEncryption value of the newest encryption row by _id, ignoring PRIORITY,
	 * unlike getPasswordPolicy. Yields 0 when there is no row or the JSON is malformed; a
	 * non-numeric value throws NumberFormatException.
	 */
	public final static int getStorageEncryption(Context context) {
		Cursor cursor = context.getContentResolver().query(
				ProviderUris.policyHistoryUri,
				new String[] { "DATA" },
				"TYPE = "
						+ PolicyType.POLICY_ENCRYPTION, null,
				"_id desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String data = cursor.getString(0);
				cursor.close(); // 释放资源
				try {
					JSONObject obj = new JSONObject(data);
					return Integer.parseInt(obj.getString("storageEncryption"));
				} catch (JSONException e) { 
					e.printStackTrace();
				}
				return 0;
			}
			cursor.close();
		}
		return 0;
	}

	/**
	 * Removes the VPN settings recorded for one flow, then that flow's VPN history rows. Unlike
	 * the WiFi and APN helpers, it passes empty ORGIN_ID values on to removeVpnConfig rather than
	 * skipping them.
	 */
	public final static void deleteVpnPolicies(Context context, String flowNum) {
		// 先删VPN
		Logger.logDebug("PolicyUtil", "step 1.删除该flowNum曾下发的VPN策略："
				+ flowNum);
		Cursor cursor = context.getContentResolver()
				.query(ProviderUris.policyHistoryUri,
						new String[] { "_id", "ORGIN_ID", "NAME" },
						"FLOW_NUM=? and TYPE="
								+ PolicyType.POLICY_VPN,
						new String[] { String.valueOf(flowNum) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int historyId = cursor.getInt(0);// 获取到数据库中的id
				String orginId = cursor.getString(1);// 获取到orginId
				String name = cursor.getString(2);
				Logger.logDebug("PolicyUtil",
						"step 2.在历史记录表中，找到了相应的记录，name：" + name
								+ ",localPolicyId:" + historyId + ",orginId:"
								+ orginId);
				removeVpnConfig(context, orginId, name);
			}
			cursor.close();
		}
		// 删除本地历史记录
		Logger.logDebug("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
		context.getContentResolver().delete(
				ProviderUris.policyHistoryUri,
				"FLOW_NUM=? and TYPE="
						+ PolicyType.POLICY_VPN,
				new String[] { String.valueOf(flowNum) });	
	}
	/**
	 * Removes every recorded WiFi network across all flows and leaves the history rows for
	 * clearAllPolicies to delete. WiFi is turned on once before the loop, and only when the query
	 * returned a cursor.
	 */
	private final static void removeWifiConfigs(Context context) {
		Logger.logDebug("PolicyUtil", "开始删除下发过的WIFI配置");
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		Cursor descCursor = context.getContentResolver().query(
				ProviderUris.policyHistoryUri,
				new String[] { "ORGIN_ID", "NAME" },
				"TYPE=" + PolicyType.POLICY_WIFI,
				null, null);
		if (descCursor != null) {
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
			while (descCursor.moveToNext()) {
				String orginId = descCursor.getString(0);// 获取到orginId
				if (!TextUtils.isEmpty(orginId)) {
					removeWifiNetwork(context, Integer.parseInt(orginId),
							descCursor.getString(1));
				} else {
					Logger.logError("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
				}
			}
			descCursor.close(); // 释放资源
		}
	}
	/**
	 * Removes every recorded VPN setting across all flows. It deletes no history rows and skips
	 * the empty-ORGIN_ID check used for WiFi and APN.
	 */
	private final static void removeVpnConfigs(Context context) {
		Logger.logDebug("PolicyUtil", "开始删除下发过的VPN设置");
		Cursor descCursor = context.getContentResolver().query(
				ProviderUris.policyHistoryUri,
				new String[] { "ORGIN_ID", "NAME" },
				"TYPE=" + PolicyType.POLICY_VPN,
				null, null);
		if (descCursor != null) {
			while (descCursor.moveToNext()) {
				removeVpnConfig(context, descCursor.getString(0),
							descCursor.getString(1));
			}
			descCursor.close(); // 释放资源
		}
	}
}
