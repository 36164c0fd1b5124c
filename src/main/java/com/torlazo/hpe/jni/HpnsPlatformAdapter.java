/*
 * Gives the push engine plain int and String answers about the device and reaches platform
 * services through static calls. It covers storage paths, wake locks, timers, notification
 * hand-off to Service, network type and access point, device identifiers, background DNS lookups,
 * screen and build facts, manifest meta-data and a numeric locale code. Every lookup fetches the
 * shared application context from Service.getAppContext() at call time instead of caching it. Most
 * string getters turn a null or empty platform result into "" so callers need no null checks.
 */
package com.torlazo.hpe.jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torlazo.hpe.Service;
import com.torlazo.hpe.struct.SHpnsRegInfo;
import com.torlazo.hpe.util.HpnsTimer;

import java.util.Locale;

import unnamed.CommonUtils;
import unnamed.DnsResolveTask;
import unnamed.LogcatCollector;
import unnamed.Logger;
import unnamed.WakeLockHolder;

/**
 * Keeps no state besides TAG, so every call reads the platform afresh and calls may come in any
 * order.
 */
final public class HpnsPlatformAdapter {
	public static final String TAG = "HpnsPlatformAdapter";

	//// ------------------Methods for Hpns log --------------------
	public static void NmsExceptionLog() {
		// Each call starts a new thread running LogcatCollector and returns at once without
		// keeping a handle, so repeated calls can run collectors side by side.
		Thread t = new Thread(new LogcatCollector());
		t.start();
	}

	public static String getLocalDataPath() {
		String result = CommonUtils.getInternalStoragePath(Service.getAppContext());
		// A null or empty path from the helper becomes "", so this getter never returns null.
		if (!TextUtils.isEmpty(result)) {
			return result;
		}
		return "";
	}

	public static String getSDCardPath() {
		String sdcardPath = CommonUtils.getExternalStoragePath();
		if (!TextUtils.isEmpty(sdcardPath)) {
			return sdcardPath;
		} else {
			// The fallback returns the internal path exactly as the helper gives it, without the
			// empty check used in getLocalDataPath. "" is returned only when there is no app
			// context at all.
			if (Service.getAppContext() != null) {
				String path = CommonUtils.getInternalStoragePath(Service.getAppContext());
				Logger.logI(TAG, "hpns log get rootDirectory:" + path);
				return path;
			} else {
				Logger.logE(TAG, "hpns log get rootDirectory:NULL");
				return "";
			}
		}
	}

	//// ------------------Methods for WeakupLock --------------------

	public static void nmsGetWeakupLock(int ilockInstanceId) {
		// The lock tag is built from the id, so id 3 acquires under "HPNS.3".
		WakeLockHolder.acquireWakeLock(Service.getAppContext(), "HPNS." + ilockInstanceId);
		return;
	}

	public static void nmsReleaseWeakupLock(int ilockInstanceId) {
		String lockName = "HPNS." + ilockInstanceId;
		if (WakeLockHolder.instance == null) {
			Logger.logE("HpnsWakeLock", "hpnsReleaseWakeupLock | mHpnsWakeLock is null! for " + lockName);
			return;
		}
		if (WakeLockHolder.instance.wakeLock == null) {
			Logger.logE("HpnsWakeLock",
					"hpnsReleaseWakeupLock | mHpnsWakeLock.mWakeLock is null! for " + lockName);
			return;
		}
		// Release acts on the single WakeLockHolder.instance.wakeLock whatever the id is. The id
		// only appears in the log messages above.
		WakeLockHolder.instance.wakeLock.release();
		return;
	}

	//// ------------------Methods for notification -------------------

	public static void SendNotificationToNS(final Object oRegInfo) {
		// oRegInfo must be an SHpnsRegInfo; any other type throws ClassCastException from this
		// cast.
		Service.sendRequestAckMsg((SHpnsRegInfo) oRegInfo);
	}

	public static void ProcessNotification(Object oRegInfo) {
		// Same cast rule as SendNotificationToNS, but the info is handed to Service.sendMsgInfoMsg
		// instead of the ack path.
		Service.sendMsgInfoMsg((SHpnsRegInfo) oRegInfo);
	}

	/////// ------------------Methods for Timer ------------------------
	public static void nmsKillTimer(int itimerID) {
		// Both timer methods pass the engine's id straight to HpnsTimer; this class keeps no
		// record of which timers exist.
		HpnsTimer.killTimer(itimerID);
		return;
	}

	public static void nmsSetTimer(int itimerID, int itime) {
		HpnsTimer.setTimer(itimerID, itime);
		return;
	}

	/////// ------------------Methods for network ------------------------
	// Returns the engine's network type code: 0 none, 1 wifi, 2..9 mobile
	// variants, -1 if the type cannot be determined.
	public static int getAPNType() {
		NetworkInfo ni = CommonUtils.getActiveNetworkInfo(Service.getAppContext());

		// No active network returns 0 before the context is even checked, so 0 covers both no
		// connection and unmatched types.
		if (ni == null) {
			Logger.logW(TAG, "getAPNType | networkInfo is null!");
			return 0;
		}
		Logger.logI(TAG, "APN type (0 is mobile, 1 is wifi) is: " + ni.getType());
		if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			Context context = Service.getAppContext();
			if (context == null) {
				Logger.logE("HpnsCommon", "failed to get network type because context is null!");
				return -1;
			}

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				Logger.logE("HpnsCommon", "failed to get network type because telephonyManager is null!");
				return -1;
			}

			// Traced: a mobile network on HSDPA returns 9 and one on EVDO_B returns 7. A mobile
			// subtype missing from this chain, such as LTE, reaches the return 0 below.
			if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
				return 2;
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
				return 5;
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
				return 6;
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				return 7;
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
				return 8;
			} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA) {
				return 9;
			}
			return 0;
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Network types other than mobile and wifi also report 0.
		return 0;
	}

	public static String getAPName() {
		String name = null;
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "getActiveNetworkInfo | context is null!");
		} else {
			NetworkInfo networkInfo = CommonUtils.getActiveNetworkInfo(Service.getAppContext());
			if (networkInfo == null) {
				Logger.logE("HpnsCommon", "getApnName | networkInfo is null!");
			} else {
				int networkType = networkInfo.getType();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					// For wifi the name is the SSID exactly as WifiInfo reports it.
					name = wifiManager.getConnectionInfo().getSSID();
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					// Every mobile connection reports the fixed name "gprs", whatever its actual
					// generation.
					name = "gprs";
				}
			}
		}
		// A null context, no active network and other network types all leave name null, so each
		// of them ends here and returns "".
		if (TextUtils.isEmpty(name)) {
			Logger.logW(TAG, "getAPName | result is empty, return null");
			return "";
		}
		Logger.logI(TAG, "getAPName | name=" + name);
		return name;
	}

	//// ------------------Methods for id -------------------
	public static String getIMEI() {
		String imei = CommonUtils.getIMEI(Service.getAppContext());
		// An empty or null IMEI from the helper is reported as "".
		if (TextUtils.isEmpty(imei)) {
			Logger.logW(TAG, "getIMEI | imei is empty!");
			return "";
		}
		Logger.logI(TAG, "getIMEI | imei=" + imei);
		return imei;
	}

	public static String getIMSI() {
		String imsi = CommonUtils.getIMSI(Service.getAppContext());
		// An empty or null IMSI from the helper is reported as "".
		if (TextUtils.isEmpty(imsi)) {
			Logger.logW(TAG, "getIMSI | imsi is empty!");
			return "";
		}
		Logger.logI(TAG, "getIMSI | imsi=" + imsi);
		return imsi;
	}

	/////// ------------------Methods for DNS ------------------------

	public static void getIpViaDNS(String domain) {

		// A null or empty domain is rejected before any thread is created.
		if (TextUtils.isEmpty(domain)) {
			Logger.logE(TAG, "getIpViaDNS | domain is empty!");
			return;
		}

		try {
			// Resolution runs on a new thread per call inside DnsResolveTask; this method returns
			// before it finishes and yields no address itself.
			Thread t = new Thread(new DnsResolveTask(domain));
			t.start();
		} catch (Exception e) {
			// A failure to create or start the thread is logged and swallowed, so the caller sees
			// a normal return.
			Logger.logException(e);
		}
	}

	public static int adpterGetWidth() {
		int width = -1;
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "failed to get display metrics because context is null!");
		} else {
			WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
			if (wm == null) {
				Logger.logE("HpnsCommon", "failed to get display metrics because WindowManager is null!");
			} else {
				// The width comes in pixels from the default display, read through the older
				// Display getter.
				width = wm.getDefaultDisplay().getWidth();
			}
		}

		// -1 means neither the context nor a WindowManager was available; it is replaced by 111,
		// so the caller never sees -1.
		if (-1 == width) {
			width = 111;
		}

		return width;
	}

	public static int adpterGetHeight() {
		int height = -1;
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "failed to get display metrics because context is null!");
		} else {
			WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
			if (wm == null) {
				Logger.logE("HpnsCommon", "failed to get display metrics because WindowManager is null!");
			} else {
				height = wm.getDefaultDisplay().getHeight();
			}
		}

		// Same sentinel scheme as adpterGetWidth, with 222 as the fallback height.
		if (-1 == height) {
			height = 222;
		}
		return height;
	}

	public static String adpterGetModel() {
		String model = android.os.Build.MODEL;
		// Build.MODEL is a constant string, so this getter only guards against a null or empty
		// value.
		if (TextUtils.isEmpty(model)) {
			Logger.logW(TAG, "the medel is null");
			return "";
		}
		return model;
	}

	public static String adpterGetMacAdress() {
		String macAdress = "";
		// Like the other getters, app context is null-checked here.
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "failed to get mac address because context is null!");
			return "";
		}
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan == null) {
			Logger.logE("HpnsCommon", "failed to get mac address because wifi manager is null!");
		} else {
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (wifiInfo == null) {
				Logger.logE("HpnsCommon", "failed to get mac address because wifi info is null!");
			} else {
				macAdress = wifiInfo.getMacAddress();
			}
		}
		// A missing manager, missing connection info, or a null or empty address from WifiInfo all
		// end here as "".
		if (TextUtils.isEmpty(macAdress)) {
			Logger.logW(TAG, "the mac address is null");
			return "";
		}
		return macAdress;
	}

	public static String adpterGetOsVersion() {
		String osVersion = android.os.Build.VERSION.RELEASE;
		// Empty or null release strings are reported as "".
		if (TextUtils.isEmpty(osVersion)) {
			Logger.logW(TAG, "the os version is null");
			return "";
		}
		return osVersion;
	}

	public static String adpterGetServerIp() {
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "get getServerIp | context is null!");
			return "";
		}
		// The meta-data value is cast to String; a non-string value under this key throws
		// ClassCastException, and a missing key gives null and then "".
		String ip = (String) CommonUtils.getAppMetaData(context, "HPNS_SERVERIP_ID");
		if (TextUtils.isEmpty(ip)) {
			Logger.logE("HpnsCommon", "get getServerIp | ip id is empty!");
			return "";
		}
		Logger.logI("HpnsCommon", "get getServerIp | ip =" + ip);
		return ip;
	}

	public static String adpterGetDNSHost() {
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "get getDNSHost | context is null!");
			return "";
		}
		// Same lookup and cast rule as adpterGetServerIp, under the HPNS_DNS_ID key.
		String dnsHost = (String) CommonUtils.getAppMetaData(context, "HPNS_DNS_ID");
		if (TextUtils.isEmpty(dnsHost)) {
			Logger.logE("HpnsCommon", "get getDNSHost | dns id is empty!");
			return "";
		}
		Logger.logI("HpnsCommon", "get getDNSHost | dns =" + dnsHost);
		return dnsHost;
	}

	public static int adpterGetChannelID() {
		Context context = Service.getAppContext();
		if (context == null) {
			Logger.logE("HpnsCommon", "get channelId | context is null!");
			return -1;
		}
		// A missing key is reported as -1; a value that is not an Integer throws
		// ClassCastException.
		Integer channelId = (Integer) CommonUtils.getAppMetaData(context, "HPNS_CHANNEL_ID");
		// Zero and negative values are treated like a missing key; a stored 12 returns 12.
		if (channelId == null || channelId <= 0) {
			Logger.logE("HpnsCommon", "get channelId | channel id is empty!");
			return -1;
		}
		Logger.logI("HpnsCommon", "get channelId | channel id=" + channelId);
		return channelId;

	}

	public static int adpterGetMobileLanguage() {
		int iResult = 0;
		// The default locale renders as language_COUNTRY, and every branch needs an exact match of
		// the whole string. So "fr_CA" gives 59 while "fr_FR" gives 6, and "en_GB" matches nothing
		// and gives 0. A locale string carrying a variant or script suffix also fails every
		// comparison and yields 0.
		String lan = Locale.getDefault().toString();

		if ("en_US".compareTo(lan) == 0) {
			iResult = 1;
		} else if ("zh_TW".compareTo(lan) == 0) {
			iResult = 2;
		} else if ("zh_CN".compareTo(lan) == 0) {
			iResult = 3;
		} else if ("th_TH".compareTo(lan) == 0) {
			iResult = 4;
		} else if ("es_ES".compareTo(lan) == 0) {
			iResult = 5;
		} else if ("fr_FR".compareTo(lan) == 0) {
			iResult = 6;
		} else if ("de_DE".compareTo(lan) == 0) {
			iResult = 7;
		} else if ("ru_RU".compareTo(lan) == 0) {
			iResult = 8;
		} else if ("it_IT".compareTo(lan) == 0) {
			iResult = 9;
		} else if ("ar_SA".compareTo(lan) == 0) {
			iResult = 10;
		} else if ("pt_PT".compareTo(lan) == 0) {
			iResult = 11;
		} else if ("tr_TR".compareTo(lan) == 0) {
			iResult = 12;
		} else if ("vi_VN".compareTo(lan) == 0) {
			iResult = 13;
		} else if ("id_ID".compareTo(lan) == 0 || "in_ID".compareTo(lan) == 0) {
			iResult = 14;
		} else if ("ms_MY".compareTo(lan) == 0) {
			iResult = 15;
		} else if ("hi_IN".compareTo(lan) == 0) {
			iResult = 16;
		} else if ("da_DK".compareTo(lan) == 0) {
			iResult = 17;
		} else if ("cs_CZ".compareTo(lan) == 0) {
			iResult = 18;
		} else if ("pl_PL".compareTo(lan) == 0) {
			iResult = 19;
		} else if ("hu_HU".compareTo(lan) == 0) {
			iResult = 20;
		} else if ("fi_FI".compareTo(lan) == 0) {
			iResult = 21;
		} else if ("nb_NO".compareTo(lan) == 0) {
			iResult = 22;
		} else if ("sk_SK".compareTo(lan) == 0) {
			iResult = 23;
		} else if ("nl_NL".compareTo(lan) == 0) {
			iResult = 24;
		} else if ("sv_SE".compareTo(lan) == 0) {
			iResult = 25;
		} else if ("hr_HR".compareTo(lan) == 0) {
			iResult = 26;
		} else if ("ro_RO".compareTo(lan) == 0) {
			iResult = 27;
		} else if ("sl_SI".compareTo(lan) == 0) {
			iResult = 28;
		} else if ("el_GR".compareTo(lan) == 0) {
			iResult = 29;
		} else if ("he_IL".compareTo(lan) == 0 || "iw_IL".compareTo(lan) == 0) {
			iResult = 30;
		} else if ("bg_BG".compareTo(lan) == 0) {
			iResult = 31;
		} else if ("mr_IN".compareTo(lan) == 0) {
			iResult = 32;
		} else if ("ps_IR".compareTo(lan) == 0) {
			iResult = 33;
		} else if ("ur_PK".compareTo(lan) == 0) {
			iResult = 34;
		} else if ("ta_IN".compareTo(lan) == 0) {
			iResult = 35;
		} else if ("be_IN".compareTo(lan) == 0) {
			iResult = 36;
		} else if ("pa_IN".compareTo(lan) == 0) {
			iResult = 37;
		} else if ("te_IN".compareTo(lan) == 0) {
			iResult = 38;
		} else if ("uk_UA".compareTo(lan) == 0) {
			iResult = 39;
		} else if ("gu_IN".compareTo(lan) == 0) {
			iResult = 40;
		} else if ("kn_IN".compareTo(lan) == 0) {
			iResult = 41;
		} else if ("zu_SZ".compareTo(lan) == 0) {
			iResult = 42;
		} else if ("xh_ZA".compareTo(lan) == 0) {
			iResult = 43;
		} else if ("sw_TZ".compareTo(lan) == 0) {
			iResult = 44;
		} else if ("af_NA".compareTo(lan) == 0) {
			iResult = 45;
		} else if ("lt_LT".compareTo(lan) == 0) {
			iResult = 46;
		} else if ("lv_LV".compareTo(lan) == 0) {
			iResult = 47;
		} else if ("et_EE".compareTo(lan) == 0) {
			iResult = 48;
		} else if ("hy_AM".compareTo(lan) == 0) {
			iResult = 49;
		} else if ("ka_GE".compareTo(lan) == 0) {
			iResult = 50;
		} else if ("mo_MD".compareTo(lan) == 0) {
			iResult = 51;
		} else if ("ml_IN".compareTo(lan) == 0) {
			iResult = 52;
		} else if ("or_IN".compareTo(lan) == 0) {
			iResult = 53;
		} else if ("sq_SQ".compareTo(lan) == 0) {
			iResult = 54;
		} else if ("as_IN".compareTo(lan) == 0) {
			iResult = 55;
		} else if ("az_AZ".compareTo(lan) == 0) {
			iResult = 56;
		} else if ("zh_HK".compareTo(lan) == 0) {
			iResult = 57;
		} else if ("ca_CA".compareTo(lan) == 0) {
			iResult = 58;
		} else if ("fr_CA".compareTo(lan) == 0) {
			iResult = 59;
		} else if ("is_IS".compareTo(lan) == 0) {
			iResult = 60;
		} else if ("es_SA".compareTo(lan) == 0) {
			iResult = 61;
		} else if ("mk_MK".compareTo(lan) == 0) {
			iResult = 62;
		} else if ("pt_BZ".compareTo(lan) == 0) {
			iResult = 63;
		} else if ("sr_SR".compareTo(lan) == 0) {
			iResult = 64;
		} else if ("st_ST".compareTo(lan) == 0) {
			iResult = 65;
		} else if ("tl_TL".compareTo(lan) == 0) {
			iResult = 66;
		} else if ("en_UK".compareTo(lan) == 0) {
			iResult = 67;
		} else if ("ha_HA".compareTo(lan) == 0) {
			iResult = 68;
		} else if ("yo_YO".compareTo(lan) == 0) {
			iResult = 69;
		} else if ("eu_ES".compareTo(lan) == 0) {
			iResult = 71;
		} else if ("fil_PH".compareTo(lan) == 0) {
			iResult = 72;
		} else if ("gl_ES".compareTo(lan) == 0) {
			iResult = 73;
		} else if ("ig_NG".compareTo(lan) == 0) {
			iResult = 74;
		} else if ("ga_IE".compareTo(lan) == 0) {
			iResult = 75;
		} else if ("my_IN".compareTo(lan) == 0) {
			iResult = 76;
		} else if ("lo_IN".compareTo(lan) == 0) {
			iResult = 77;
		} else if ("km_IN".compareTo(lan) == 0) {
			iResult = 78;
		} else if ("ko".compareTo(lan) == 0 || "ko_KR".compareTo(lan) == 0) {
			iResult = 79;
		} else {
			iResult = 0;
		}

		return iResult;
	}
}
