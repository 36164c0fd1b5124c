package com.nq.mdm.activity.location;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.garravel.android.aidl.MDMClientService;
import com.garravel.android.aidl.XmlCommands;
import com.nq.mam.app.MAMApp;
import com.nq.mam.download2.AppUtil;
import com.nq.mam.download2.NotifyUtil;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.AlertPushWifiTipActivity;
import com.nq.mdm.activity.CertInstallActivity;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.control.DeviceAction;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.control.PolicyType;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.control.RestrictionType;
import com.nq.mdm.dao.CertDao;
import com.nq.mdm.dao.LogDao;
import com.nq.mdm.dao.PolicyDao;
import com.nq.mdm.dao.RuleDao;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.model.AppStrategyModel;
import com.nq.mdm.model.ProcessStrategyInfo;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.model.PushViolationModel;
import com.nq.mdm.model.StrategyAppModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.network.response.model.PasswordConfig;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.AidlBinder;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push命令执行: parses a push message, runs each command it carries and feeds the result back
 * to the server (command 9) through PushExecuteService action 2.
 *
 * A push message is a JSON object, as the push senders write it:
 *   {"aps":{...}, "cmd":["N", ...], "flownum":"...", ...command data...}
 * (org.json also takes the single-quoted form; an XMPP wrapper {"data":"..."} is unwrapped.)
 */
public final class PushCommandManager {

	private static final String TAG = "PushCommandManager";

	// ---- Push command numbers (the "cmd" values of a push); the one table of them. ----------
	/** 锁定设备 */
	static final int CMD_LOCK = 1;
	/** 恢复出厂设置 (wipeDevice; "formatSDcard":"1" also wipes the SD card) */
	static final int CMD_WIPE = 2;
	/** 企业擦除: resetDevice ("formatSDcard") and the e-mail app's data */
	static final int CMD_ENTERPRISE_WIPE = 3;
	/** 应用列表: aps.appListId/appListType/appList; type 1 white, 2 black, 3 required apps */
	static final int CMD_APP_LIST = 4;
	/** 文档更新: aps.alert */
	static final int CMD_DOC_UPDATE = 5;
	/** 自定义消息: aps.alert shown with the ring tone until confirmed */
	static final int CMD_ALERT = 6;
	/** 证书: "cert":[{"id","name","type","data"(base64)}] */
	static final int CMD_CERT = 7;
	/** 合规策略: "violation":[{violationId,...,processStrategyList:[...]}] */
	static final int CMD_STRATEGY = 8;
	/** 删除策略: "policyFlownum" is the flow number of the policy to remove */
	static final int CMD_POLICY_DELETE = 9;
	/** 伴随应用设置: "mem"/"mcm":{name,value}, "memApp":{pkgName,url,version}, "remoteList":{action,list} */
	static final int CMD_COMPANION = 10;
	/** 设备管理器被取消激活 (sent by DeviceManagerReceiver): resetDevice ("formatSDcard") */
	static final int CMD_ADMIN_DISABLED = 14;
	// 18..23: PolicyType PWD, RESTRICTION, ENCRYPTION, WIFI, VPN, APN (data under "password",
	// "restriction", "encryption", "wifi", "vpn", "apn"; "name", "desc", "isRemovable",
	// "removalPwd", "priority" describe the policy).
	/** A cmd of this value or higher is a server command, run through OperatorOrderExecutor. */
	static final int CMD_SERVER_MIN = 1000;

	/** Feedback results. */
	static final int RESULT_OK = 1;
	static final int RESULT_FAILED = 2;

	/** Bind actions of the companion apps (MEM e-mail, MCM content) and the list plug-in. */
	static final String ACTION_MEM = "com.nq.mdm.aidl.IExternalAidlServer";
	static final String ACTION_MCM = "com.nq.mcm.aidl.IAidlServer";
	static final String ACTION_REMOTE_LIST = "com.thirdparty.app.aidl.RemoteListService";

	Context context;

	ServiceConnection serviceConnection;

	public PushCommandManager(Context context) {
		this.context = context;
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * 执行一条push消息: every command it carries runs in order, each is fed back with its result.
	 */
	public void executePush(String json) {
		Logger.logPush(TAG, "executePush:" + json);
		JSONObject push;
		try {
			push = new JSONObject(json);
			// XMPP wrapper {"data":"{...}"} as it arrives before the receiver strips it
			if (push.length() == 1 && push.has("data")) {
				Object data = push.get("data");
				push = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
			}
		} catch (JSONException e) {
			Logger.logError(TAG, "push消息格式错误:" + json);
			return;
		}
		String flowNum = push.optString("flownum", null);
		JSONArray cmds = push.optJSONArray("cmd");
		if (cmds == null) {
			Logger.logError(TAG, "push消息没有cmd:" + json);
			return;
		}
		boolean policyStored = false;
		for (int i = 0; i < cmds.length(); i++) {
			int cmd;
			try {
				cmd = Integer.parseInt(cmds.getString(i).trim());
			} catch (Exception e) {
				Logger.logError(TAG, "cmd格式错误:" + cmds.opt(i));
				continue;
			}
			int result;
			try {
				if (cmd >= PolicyType.POLICY_PWD.getCode() && cmd <= PolicyType.POLICY_APN.getCode()) {
					if (!policyStored) {
						storePolicyInfo(push, flowNum);
						policyStored = true;
					}
				}
				result = executeCommand(cmd, push, flowNum) ? RESULT_OK : RESULT_FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, "执行命令失败:" + cmd + "," + e);
				result = RESULT_FAILED;
			}
			feedback(flowNum, cmd, result);
		}
	}

	private boolean executeCommand(int cmd, JSONObject push, String flowNum) throws JSONException {
		Logger.logPush(TAG, "执行命令:" + cmd + ",flownum:" + flowNum);
		JSONObject aps = push.optJSONObject("aps");
		if (aps == null) {
			aps = new JSONObject();
		}
		boolean formatSd = "1".equals(push.optString("formatSDcard"));
		if (cmd >= CMD_SERVER_MIN) {
			OperatorOrderExecutor.execute(context, new Counts(cmd));
			return true;
		}
		switch (cmd) {
		case CMD_LOCK:
			return lockDevice();
		case CMD_WIPE:
			return wipe(formatSd);
		case CMD_ENTERPRISE_WIPE:
			resetDevice(formatSd);
			bindExternalService(context, "", DeviceAction.WIPE.getCode());
			return true;
		case CMD_APP_LIST:
			return storeAppList(parseAps(aps));
		case CMD_ALERT: {
			String alert = aps.optString("alert");
			if (TextUtils.isEmpty(alert)) {
				return false;
			}
			RingtonePlayer.getInstance(context).play();
			Intent i = new Intent(context, AlertActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("alertMsg", alert);
			i.putExtra("flowNum", flowNum);
			context.startActivity(i);
			return true;
		}
		case CMD_CERT:
			return installCerts(push.optJSONArray("cert"));
		case CMD_STRATEGY:
			return storeViolations(push.optJSONArray("violation"));
		case CMD_POLICY_DELETE: {
			String policyFlowNum = push.optString("policyFlownum", null);
			if (TextUtils.isEmpty(policyFlowNum)) {
				return false;
			}
			clearFollowNumber(policyFlowNum);
			return true;
		}
		case CMD_COMPANION:
			return applyCompanion(push, flowNum);
		case CMD_ADMIN_DISABLED:
			resetDevice(formatSd);
			return true;
		default:
			break;
		}
		if (cmd == PolicyType.POLICY_PWD.getCode()) {
			JSONObject data = push.optJSONObject("password");
			if (data == null) {
				return false;
			}
			insertPolicyHistory(flowNum, PolicyType.POLICY_PWD, null, null, data.toString(), push.optInt("priority"));
			return applyPasswordPolicy(PolicyUtil.getPasswordPolicy(context));
		} else if (cmd == PolicyType.POLICY_RESTRICTION.getCode()) {
			JSONObject data = push.optJSONObject("restriction");
			if (data == null) {
				return false;
			}
			insertPolicyHistory(flowNum, PolicyType.POLICY_RESTRICTION, null, null, data.toString(), push.optInt("priority"));
			applyRestrictionPolicy(data.toString());
			return true;
		} else if (cmd == PolicyType.POLICY_ENCRYPTION.getCode()) {
			JSONObject data = push.optJSONObject("encryption");
			if (data == null) {
				return false;
			}
			insertPolicyHistory(flowNum, PolicyType.POLICY_ENCRYPTION, null, null, data.toString(), push.optInt("priority"));
			return setStorageEncryption(PolicyUtil.getStorageEncryption(context) == 1);
		} else if (cmd == PolicyType.POLICY_WIFI.getCode()) {
			return addWifiNetworks(push.optJSONArray("wifi"), flowNum);
		} else if (cmd == PolicyType.POLICY_VPN.getCode()) {
			return addVpnProfiles(push.optJSONArray("vpn"), flowNum);
		} else if (cmd == PolicyType.POLICY_APN.getCode()) {
			return addApns(push.optJSONArray("apn"), flowNum);
		} else if (cmd == CMD_DOC_UPDATE) {
			String alert = aps.optString("alert");
			if (TextUtils.isEmpty(alert)) {
				return false;
			}
			NotifyUtil.showDocUpdateNotification(context, flowNum, alert);
			return true;
		}
		Logger.logError(TAG, "未知命令:" + cmd);
		return false;
	}

	/** 回传执行结果 (PushExecuteService action 2 → PushFeedbackThread → command 9). */
	private void feedback(String flowNum, int cmd, int result) {
		Intent intent = new Intent(context, PushExecuteService.class);
		intent.putExtra("action", 2);
		intent.putExtra("flowNum", flowNum);
		intent.putExtra("cmd", cmd);
		intent.putExtra("result", result);
		context.startService(intent);
	}

	// ---- policies -------------------------------------------------------------------------

	/** One POLICY_INFO row per policy flow number; a push again under the same number replaces it. */
	private void storePolicyInfo(JSONObject push, String flowNum) {
		context.getContentResolver().delete(ProviderUris.policyInfoUri, "FLOW_NUM=?",
				new String[] { String.valueOf(flowNum) });
		ContentValues values = new ContentValues();
		values.put("FLOW_NUM", flowNum);
		values.put("NAME", push.optString("name"));
		values.put("DESC", push.optString("desc"));
		values.put("IS_REMOVABLE", push.optString("isRemovable", "0"));
		values.put("REMOVAL_PWD", push.optString("removalPwd"));
		context.getContentResolver().insert(ProviderUris.policyInfoUri, values);
	}

	private void insertPolicyHistory(String flowNum, PolicyType type, String orginId, String name,
			String data, int priority) {
		ContentValues values = new ContentValues();
		values.put("FLOW_NUM", flowNum);
		values.put("TYPE", type.getCode());
		values.put("ORGIN_ID", orginId);
		values.put("NAME", name);
		values.put("DATA", data);
		values.put("PRIORITY", priority);
		context.getContentResolver().insert(ProviderUris.policyHistoryUri, values);
	}

	/**
	 * 删除流水号对应的策略: undoes what it set and re-applies the policies that remain.
	 */
	public void clearFollowNumber(String flowNum) {
		PolicyUtil.deletePolicyHistory(context, flowNum, new VpnEventListener(this));
	}

	private boolean addWifiNetworks(JSONArray list, String flowNum) throws JSONException {
		if (list == null) {
			return false;
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		boolean ok = true;
		for (int i = 0; i < list.length(); i++) {
			JSONObject wifi = list.getJSONObject(i);
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + wifi.optString("SSID") + "\"";
			config.hiddenSSID = "1".equals(wifi.optString("hiddenNetwork"));
			String password = wifi.optString("password");
			String type = wifi.optString("encryptionType");
			if (TextUtils.isEmpty(password) || "None".equalsIgnoreCase(type)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else if ("WEP".equalsIgnoreCase(type)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.wepKeys[0] = "\"" + password + "\"";
				config.wepTxKeyIndex = 0;
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = "\"" + password + "\"";
			}
			int networkId = wifiManager.addNetwork(config);
			if (networkId < 0) {
				ok = false;
				continue;
			}
			if ("1".equals(wifi.optString("autoJoin"))) {
				wifiManager.enableNetwork(networkId, false);
			}
			wifiManager.saveConfiguration();
			PolicyUtil.insertWifiRecord(context, flowNum, networkId, config.SSID);
		}
		return ok;
	}

	private boolean addVpnProfiles(JSONArray list, String flowNum) throws JSONException {
		if (list == null) {
			return false;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject vpn = list.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("NAME", vpn.optString("name"));
			values.put("TYPE", vpn.optString("type"));
			values.put("SERVER", vpn.optString("server"));
			values.put("USER_NAME", vpn.optString("username"));
			values.put("PWD", vpn.optString("password"));
			values.put("STATUS", "0");
			values.put("REMEMBER_PWD", TextUtils.isEmpty(vpn.optString("password")) ? "0" : "1");
			Uri row = context.getContentResolver().insert(ProviderUris.vpnListUri, values);
			if (row == null) {
				return false;
			}
			PolicyUtil.insertVpnRecord(context, flowNum, row.getLastPathSegment(), vpn.optString("name"));
		}
		return true;
	}

	private boolean addApns(JSONArray list, String flowNum) throws JSONException {
		if (list == null) {
			return false;
		}
		boolean ok = true;
		for (int i = 0; i < list.length(); i++) {
			JSONObject apn = list.getJSONObject(i);
			String name = apn.optString("name");
			long id = -1;
			try {
				if (DeviceUtil.isKnoxEnabled(context)) {
					MAMApp app = (MAMApp) context.getApplicationContext();
					if (app.bindAdminService()) {
						NAPNSettings settings = new NAPNSettings();
						settings.name = name;
						settings.apn = apn.optString("apn");
						settings.proxy = apn.optString("proxy");
						settings.port = apn.optInt("port");
						settings.user = apn.optString("user");
						settings.password = apn.optString("password");
						settings.mcc = apn.optString("mcc");
						settings.mnc = apn.optString("mnc");
						settings.type = apn.optString("type");
						id = app.getAdminService().getPolicyService().addApn(settings);
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("name", name);
					values.put("apn", apn.optString("apn"));
					values.put("proxy", apn.optString("proxy"));
					values.put("port", apn.optString("port"));
					values.put("user", apn.optString("user"));
					values.put("password", apn.optString("password"));
					values.put("mcc", apn.optString("mcc"));
					values.put("mnc", apn.optString("mnc"));
					values.put("numeric", apn.optString("mcc") + apn.optString("mnc"));
					values.put("type", apn.optString("type"));
					Uri row = context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), values);
					if (row != null) {
						id = Long.parseLong(row.getLastPathSegment());
					}
				}
			} catch (Exception e) {
				Logger.logError(TAG, "APN设置失败:" + e);
			}
			if (id < 0) {
				ok = false;
				continue;
			}
			insertPolicyHistory(flowNum, PolicyType.POLICY_APN, String.valueOf(id), name, null, 0);
		}
		return ok;
	}

	// ---- device admin ---------------------------------------------------------------------

	private ComponentName adminComponent() {
		return new ComponentName(context, DeviceManagerReceiver.class);
	}

	private DevicePolicyManager policyManager() {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm == null || !dpm.isAdminActive(adminComponent())) {
			Logger.logError(TAG, "设备管理器未激活");
			return null;
		}
		return dpm;
	}

	private boolean lockDevice() {
		DevicePolicyManager dpm = policyManager();
		if (dpm == null) {
			return false;
		}
		dpm.lockNow();
		return true;
	}

	public void lockNow() {
		lockDevice();
	}

	private boolean wipe(boolean formatSd) {
		DevicePolicyManager dpm = policyManager();
		if (dpm == null) {
			return false;
		}
		dpm.wipeData(formatSd ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
		return true;
	}

	public void wipeDevice(boolean formatSd) {
		wipe(formatSd);
	}

	public void setCameraDisabled(boolean disabled) {
		DevicePolicyManager dpm = policyManager();
		if (dpm != null) {
			dpm.setCameraDisabled(adminComponent(), disabled);
		}
	}

	/** The SD card is switched through the admin plug-in, which holds that power. */
	public void setSdCardDisabled(boolean disabled) {
		setRestriction(RestrictionType.SDCARD, disabled);
	}

	private void setRestriction(RestrictionType type, boolean disabled) {
		MAMApp app = (MAMApp) context.getApplicationContext();
		if (!app.bindAdminService() && !awaitAdminBound(app)) {
			Logger.logError(TAG, "管理组件未绑定，无法设置:" + type.name());
			return;
		}
		try {
			app.getAdminService().getStoreService().setState(type.getCode(), !disabled);
		} catch (Exception e) {
			Logger.logError(TAG, "设置限制失败:" + type.name() + "," + e);
		}
	}

	/**
	 * The first bindAdminService only starts the bind, which Android completes on the main thread.
	 * Off the main thread, with the plug-in installed, waits up to ten seconds for it; else false.
	 */
	private boolean awaitAdminBound(MAMApp app) {
		if (Looper.myLooper() == Looper.getMainLooper()
				|| context.getPackageManager().resolveService(new Intent("com.nq.mdm.admin.aidlservice"), 0) == null) {
			return false;
		}
		for (int i = 0; i < 100 && !app.isAdminBound(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		return app.isAdminBound();
	}

	boolean setStorageEncryption(boolean encrypt) {
		DevicePolicyManager dpm = policyManager();
		if (dpm == null) {
			return false;
		}
		dpm.setStorageEncryption(adminComponent(), encrypt);
		return true;
	}

	/**
	 * Password complexity: 0 none, 1 something, 2 numeric, 3 alphabetic, 4 alphanumeric, 5 complex.
	 * null lifts the password policy.
	 */
	boolean applyPasswordPolicy(PasswordConfig config) {
		DevicePolicyManager dpm = policyManager();
		if (dpm == null) {
			return false;
		}
		ComponentName admin = adminComponent();
		if (config == null) {
			dpm.setPasswordQuality(admin, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
			dpm.setPasswordMinimumLength(admin, 0);
			dpm.setMaximumFailedPasswordsForWipe(admin, 0);
			dpm.setPasswordHistoryLength(admin, 0);
			dpm.setPasswordExpirationTimeout(admin, 0);
			dpm.setMaximumTimeToLock(admin, 0);
			return true;
		}
		int[] qualities = { DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED,
				DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC,
				DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC,
				DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX };
		int quality = config.complexity >= 0 && config.complexity < qualities.length ? qualities[config.complexity]
				: DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
		dpm.setPasswordQuality(admin, quality);
		dpm.setPasswordMinimumLength(admin, config.passwordLength);
		dpm.setMaximumFailedPasswordsForWipe(admin, config.maxFailedAttempts);
		dpm.setPasswordHistoryLength(admin, config.pinHistory);
		dpm.setPasswordExpirationTimeout(admin, config.maxPinAgeInDays * 24L * 60 * 60 * 1000);
		dpm.setMaximumTimeToLock(admin, config.maxInactivity * 60L * 1000);
		if (quality == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX) {
			dpm.setPasswordMinimumLetters(admin, config.minChars);
			dpm.setPasswordMinimumLowerCase(admin, config.minLowerChars);
			dpm.setPasswordMinimumUpperCase(admin, config.minUpperChars);
			dpm.setPasswordMinimumNonLetter(admin, config.minNonAlphabetic);
			dpm.setPasswordMinimumNumeric(admin, config.minDigital);
		}
		return true;
	}

	/**
	 * Restriction keys are "disable" + the RestrictionType name (disableCamera, disableSdcard,
	 * disableBluetooth...), "1" = off. null lifts every restriction.
	 */
	void applyRestrictionPolicy(String json) {
		for (RestrictionType type : RestrictionType.values()) {
			String key = "disable" + type.name().charAt(0) + type.name().substring(1).toLowerCase();
			int value = json == null ? 0 : parseJsonInt(json, key);
			if (value == -1) {
				continue;
			}
			boolean disabled = value == 1;
			if (type == RestrictionType.CAMERA) {
				setCameraDisabled(disabled);
			} else if (type == RestrictionType.SDCARD) {
				setSdCardDisabled(disabled);
			} else {
				setRestriction(type, disabled);
			}
		}
	}

	/** The int under key, -1 when the JSON or the key is missing or not a number. */
	public static int parseJsonInt(String json, String key) {
		if (TextUtils.isEmpty(json)) {
			return -1;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.isNull(key)) {
				return -1;
			}
			return Integer.parseInt(obj.getString(key).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 企业擦除: removes the pushed policies, strategies and the account, tells the screens to
	 * exit and stops the agent; formatSd also empties the SD card.
	 */
	public void resetDevice(boolean formatSd) {
		Logger.logDebug(TAG, "resetDevice,formatSd:" + formatSd);
		PolicyUtil.clearAllPolicies(context);
		applyPasswordPolicy(null);
		applyRestrictionPolicy(null);
		RuleDao violationDao = DaoFactory.getViolationDao(context);
		violationDao.clear();
		violationDao.close();
		CertDao processDao = DaoFactory.getProcessDao(context);
		processDao.clear();
		processDao.close();
		PolicyDao appStraDao = DaoFactory.getAppStrategyDao(context);
		appStraDao.clear();
		LogDao appDao = DaoFactory.getProcessStrategyDao(context);
		appDao.clear();
		SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
		pref.init(context);
		DeviceInfo.clearAccount(context);
		pref.putBoolean("register_divice_complete", Boolean.FALSE);
		pref.remove("mem_follow_number");
		context.sendBroadcast(new Intent("com.nq.mdm.broadcast.exit"));
		context.stopService(new Intent(context, MDMService.class));
		if (formatSd && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(Environment.getExternalStorageDirectory());
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	// ---- apps and strategies --------------------------------------------------------------

	private static PushApsModel parseAps(JSONObject aps) throws JSONException {
		PushApsModel model = new PushApsModel();
		model.setAlert(aps.optString("alert"));
		model.setAppListId(aps.optString("appListId"));
		model.setAppListType(aps.optString("appListType"));
		JSONArray list = aps.optJSONArray("appList");
		if (list != null) {
			AppInfo[] apps = new AppInfo[list.length()];
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				AppInfo info = new AppInfo();
				info.appId = a.optInt("appId");
				info.extraInfo = a.optString("packageName");
				info.url = a.optString("url");
				info.version = a.optString("version");
				info.appName = a.optString("appName");
				info.wifiDownload = a.optInt("wifiDownload");
				apps[i] = info;
			}
			model.setAppList(apps);
		}
		return model;
	}

	/** The list replaces a stored one of the same number and type; required apps get installed. */
	private boolean storeAppList(PushApsModel aps) {
		if (TextUtils.isEmpty(aps.getAppListId()) || TextUtils.isEmpty(aps.getAppListType())) {
			return false;
		}
		AppStrategyModel strategy = new AppStrategyModel(aps);
		PolicyDao strategyDao = DaoFactory.getAppStrategyDao(context);
		LogDao appDao = DaoFactory.getProcessStrategyDao(context);
		AppStrategyModel old = strategyDao.query2(strategy.getStraNo(), strategy.getStraType());
		if (old != null) {
			appDao.delete(old.getId());
			strategyDao.delete(old.getId());
		}
		int id = strategyDao.insert2(strategy);
		if (id < 0) {
			return false;
		}
		strategy.setId(id);
		AppInfo[] apps = aps.getAppList();
		if (apps != null) {
			for (AppInfo app : apps) {
				appDao.save(new StrategyAppModel(strategy, app));
			}
			if (strategy.getStraType() == 3) {
				processAppList(apps);
			}
		}
		return true;
	}

	/**
	 * Apps that must be on the device: those not installed are offered for install on the
	 * push-app tip screen (AlertPushWifiTipActivity type 2), which installs them; those that
	 * wait for Wi-Fi (AppUtil.needsWifiDownload) are kept for the tip at screen on (type 1).
	 */
	public void processAppList(AppInfo[] apps) {
		ArrayList<PushAppInfoModel> missing = new ArrayList<PushAppInfoModel>();
		PackageManager pm = context.getPackageManager();
		for (AppInfo app : apps) {
			if (app == null || TextUtils.isEmpty(app.extraInfo)) {
				continue;
			}
			try {
				pm.getPackageInfo(app.extraInfo, 0);
			} catch (PackageManager.NameNotFoundException e) {
				if (AppUtil.needsWifiDownload(context, Collections.singletonList(app))) {
					DaoFactory.getAppInfoDao(context).save(new PushAppInfoModel(app));
				} else {
					missing.add(new PushAppInfoModel(app));
				}
			}
		}
		if (missing.isEmpty()) {
			return;
		}
		Intent i = new Intent(context, AlertPushWifiTipActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("type", 2);
		i.putParcelableArrayListExtra("push_list", missing);
		context.startActivity(i);
	}

	/**
	 * Each violation rule replaces the stored one with the same violation id; its process
	 * actions are stored under the rule's row id with status 1 (not run).
	 */
	private boolean storeViolations(JSONArray list) throws JSONException {
		if (list == null) {
			return true;
		}
		RuleDao violationDao = DaoFactory.getViolationDao(context);
		CertDao processDao = DaoFactory.getProcessDao(context);
		try {
			for (int i = 0; i < list.length(); i++) {
				JSONObject v = list.getJSONObject(i);
				PushViolationModel push = new PushViolationModel();
				push.violationId = v.optString("violationId");
				push.conditionType = v.optString("conditionType");
				push.conditionId = v.optString("conditionId");
				push.conditionValue = v.optString("conditionValue");
				push.processStrategyId = v.optString("processStrategyId");
				push.processStrategyList = new ArrayList();
				JSONArray actions = v.optJSONArray("processStrategyList");
				for (int j = 0; actions != null && j < actions.length(); j++) {
					JSONObject a = actions.getJSONObject(j);
					ProcessStrategyInfo info = new ProcessStrategyInfo();
					info.processActionId = a.optString("processActionId");
					info.processDelayTime = a.optString("processDelayTime");
					info.processValue = a.optString("processValue", null);
					push.processStrategyList.add(info);
				}
				ViolationModel model = new ViolationModel(push);
				for (Iterator it = violationDao.loadByType(model.getViolationId()).iterator(); it.hasNext();) {
					processDao.delete(((ViolationModel) it.next()).getId());
				}
				violationDao.delete(model.getViolationId());
				int rowId = violationDao.insert(model);
				if (rowId < 0) {
					return false;
				}
				for (Object info : push.processStrategyList) {
					processDao.save(new ProcessStrategyModel(rowId, model.getProcessStrategyId(),
							(ProcessStrategyInfo) info));
				}
			}
		} finally {
			violationDao.close();
			processDao.close();
		}
		return true;
	}

	// ---- certificates ---------------------------------------------------------------------

	private static final Object certLock = new Object();
	private static boolean certDone;
	private static String certResult;

	/** Called by CertInstallActivity when it closes: the installed name, null if not installed. */
	public static void storeRestriction(String certName) {
		synchronized (certLock) {
			certResult = certName;
			certDone = true;
			certLock.notifyAll();
		}
	}

	/**
	 * Each certificate is written to a file and handed to the install screen; the push waits for
	 * the screen to close (up to 5 minutes) and records an installed one in CERT_HISTORY.
	 */
	private boolean installCerts(JSONArray certs) throws JSONException {
		if (certs == null) {
			return false;
		}
		boolean ok = true;
		File dir = new File(context.getFilesDir(), "certs");
		dir.mkdirs();
		for (int i = 0; i < certs.length(); i++) {
			JSONObject cert = certs.getJSONObject(i);
			String name = cert.optString("name");
			String type = cert.optString("type");
			File file = new File(dir, name + ("PKCS12".equalsIgnoreCase(type) ? ".p12" : ".crt"));
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(Base64.decode(cert.optString("data"), Base64.DEFAULT));
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Logger.logError(TAG, "证书写入失败:" + e);
				ok = false;
				continue;
			}
			String installed;
			synchronized (certLock) {
				certDone = false;
				certResult = null;
				Intent intent = new Intent(context, CertInstallActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("cerPath", file.getPath());
				intent.putExtra("cerName", name);
				context.startActivity(intent);
				long end = System.currentTimeMillis() + 5 * 60 * 1000;
				while (!certDone && System.currentTimeMillis() < end) {
					try {
						certLock.wait(end - System.currentTimeMillis());
					} catch (InterruptedException e) {
						break;
					}
				}
				installed = certResult;
			}
			file.delete();
			if (installed == null) {
				ok = false;
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("CERT_ID", cert.optString("id"));
			values.put("CERT_NAME", installed);
			values.put("CERT_TYPE", type);
			context.getContentResolver().insert(ProviderUris.certHistoryUri, values);
		}
		return ok;
	}

	// ---- companion apps -------------------------------------------------------------------

	private boolean applyCompanion(JSONObject push, String flowNum) throws JSONException {
		boolean ok = true;
		JSONObject mem = push.optJSONObject("mem");
		if (mem != null) {
			ok &= bindExternal(context, mem.optString("name"), mem.optInt("value"));
		}
		JSONObject mcm = push.optJSONObject("mcm");
		if (mcm != null) {
			ok &= bindMcm(context, mcm.optString("name"), mcm.optInt("value"));
		}
		JSONObject memApp = push.optJSONObject("memApp");
		if (memApp != null) {
			// PolicyViolationCheck and PackageReceiver keep the e-mail app installed from these.
			SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
			pref.init(context);
			pref.putString("mem_follow_number", flowNum);
			pref.putString("mem_pkg_name", memApp.optString("pkgName"));
			pref.putString("mem_pkg_url", memApp.optString("url"));
			pref.putString("mem_pkg_version", memApp.optString("version"));
			AppInfo info = new AppInfo();
			info.extraInfo = memApp.optString("pkgName");
			info.url = memApp.optString("url");
			info.version = memApp.optString("version");
			processAppList(new AppInfo[] { info });
		}
		JSONObject remote = push.optJSONObject("remoteList");
		if (remote != null) {
			List items = new ArrayList();
			JSONArray list = remote.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				items.add(list.getString(i));
			}
			String action = remote.optString("action");
			com.nq.mdm.util.BinderConverter converter;
			if ("add".equals(action)) {
				converter = new RemoteAddCallback(this, items);
			} else if ("delete".equals(action)) {
				converter = new RemoteDeleteCallback(this, items);
			} else if ("sync".equals(action)) {
				converter = new RemoteSyncCallback(this, items);
			} else if ("update".equals(action)) {
				converter = new RemoteUpdateCallback(this, items);
			} else {
				return false;
			}
			ok &= AidlBinder.bindAidlService(context, ACTION_REMOTE_LIST, converter);
		}
		return ok;
	}

	private boolean bindExternal(Context ctx, String name, int value) {
		return bind(ctx, ACTION_MEM, new PushServiceConnection(this, ctx, name, value, 1));
	}

	private boolean bindMcm(Context ctx, String name, int value) {
		return bind(ctx, ACTION_MCM, new PushServiceConnection(this, ctx, name, value, 2));
	}

	/** Binds the app that serves the action, by its component (implicit service intents are refused). */
	private boolean bind(Context ctx, String action, ServiceConnection connection) {
		Intent intent = new Intent(action);
		ResolveInfo app = ctx.getPackageManager().resolveService(intent, 0);
		if (app == null || app.serviceInfo == null) {
			Logger.logError(TAG, "没有安装服务:" + action);
			return false;
		}
		intent.setClassName(app.serviceInfo.packageName, app.serviceInfo.name);
		serviceConnection = connection;
		return ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The e-mail app (MEM): IExternalAidlServer.setPolicy(name, value) once bound; a wipe also goes
	 * to the e-mail agent app registered with MDMClientService.
	 */
	public void bindExternalService(Context ctx, String name, int value) {
		bindExternal(ctx, name, value);
		if (value == DeviceAction.WIPE.getCode()) {
			MDMClientService.sendCommand(ctx, XmlCommands.wipeCommand());
		}
	}

	/** The content app (MCM): IAidlServer.setStatus(name, value) once bound. */
	public void bindMcmService(Context ctx, String name, int value) {
		bindMcm(ctx, name, value);
	}
}
