/*
 * Static helpers for the push service: integer and IPv4 string conversion, reads of the app's own
 * manifest meta-data, and queries for device, storage and network state. It also keeps a small
 * key-value store in the private SharedPreferences file "hpnsPreferences". The store and restore
 * methods share one lazily opened prefs field, and each of them touches it only while holding the
 * class lock, so the first caller's context opens the file and later callers reuse it. Values are
 * kept under the keys "master", "PackageName_<appId>" and "Info_<appId>"; each store method writes
 * the key that its matching restore method reads. Most lookups report a missing context, system
 * service or value by returning -1, "", 0 or null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class CommonUtils {
    /**
     * Opened on first use by whichever of the six store or restore methods runs first, with mode 0
     * (private). Every check and assignment of this field happens inside synchronized
     * (CommonUtils.class), which keeps two threads from opening it at once.
     */
    private static SharedPreferences prefs;

    /**
     * Parses a decimal int and returns -1 for null, empty or unparsable input. For example, "42"
     * gives 42 and "4x" gives -1. Because the text "-1" also parses to -1, callers cannot tell
     * that value apart from a failure.
     */
    public static int stringToInt(String str) {
        int result;
        if(TextUtils.isEmpty(str)) {
            Logger.info("HpnsConverter", "string2Int | str is empty!");
            result = -1;
        }
        else {
            try {
                result = Integer.parseInt(str);
            }
            catch(NumberFormatException e) {
                Logger.debug(e);
                result = -1;
            }
        }

        return result;
    }

    /**
     * Returns the external storage root only when the state string is exactly "mounted". Any other
     * state, including read-only ("mounted_ro"), and an empty state both give "", so callers must
     * check for "" before building file paths on it.
     */
    public static String getExternalStoragePath() {
        String path = Environment.getExternalStorageState();
        if(TextUtils.isEmpty(path)) {
            Logger.info("HpnsCommon", "getMountedExternalStoragePath | ExternalStorageState is empty!");
            path = "";
        }
        else {
            if("mounted".equals(path)) {
                path = Environment.getExternalStorageDirectory().toString();
            }
            else {
                Logger.warn("HpnsCommon", "getMountedExternalStoragePath | ExternalStorageState is not mounted.");
                path = "";
            }
        }

        return path;
    }

    /**
     * Reads the name that storeMasterPackageName saved under "master". It returns null when
     * nothing was stored or when opening or reading the preferences throws.
     */
    public static String restoreMasterPackageName(Context context) {
        String masterName;
        synchronized (CommonUtils.class) {
            try {
                if(CommonUtils.prefs == null) {
                    CommonUtils.prefs = context.getSharedPreferences("hpnsPreferences", 0);
                }

                Logger.info("HpnsPreferences", context, "restoreMasterPackageName");
                masterName = CommonUtils.prefs.getString("master", null);
            }
            catch(Exception e) {
                Logger.warn(e);
                masterName = null;
            }
        }

        return masterName;
    }

    /**
     * Reads the value stored under "PackageName_" plus the decimal appId, so appId 7 reads the key
     * "PackageName_7". It returns null when the key is absent or on any exception. HttpPostThread
     * relies on this value to choose its broadcast target.
     */
    public static String restoreAppPackageName(Context context, int appId) {
        String packageName;
        synchronized (CommonUtils.class) {
            try {
                if(CommonUtils.prefs == null) {
                    CommonUtils.prefs = context.getSharedPreferences("hpnsPreferences", 0);
                }

                Logger.info("HpnsPreferences", context, "restoreAppPackageName | appId=" + appId);
                packageName = CommonUtils.prefs.getString("PackageName_" + appId, null);
            }
            catch(Exception e) {
                Logger.warn(e);
                packageName = null;
            }
        }

        return packageName;
    }

    /**
     * Writes under the same key that restoreAppPackageName reads. commit() writes synchronously
     * while the class lock is still held. Exceptions are only logged, so a failed write is never
     * reported to the caller.
     */
    public static void storeAppPackageName(Context context, int appId, String packageName) {
        synchronized (CommonUtils.class) {
            try {
                if(CommonUtils.prefs == null) {
                    CommonUtils.prefs = context.getSharedPreferences("hpnsPreferences", 0);
                }

                Logger.info("HpnsPreferences", context, "storeAppPackageName | appId=" + appId + ", packageName=" + packageName);
                CommonUtils.prefs.edit().putString("PackageName_" + appId, packageName).commit();
            }
            catch(Exception e) {
                Logger.warn(e);
            }
        }
    }

    /**
     * Counterpart of restoreMasterPackageName: stores the name under "master" with a synchronous
     * commit. A failure is logged and not reported.
     */
    public static void storeMasterPackageName(Context context, String name) {
        synchronized (CommonUtils.class) {
            try {
                if(CommonUtils.prefs == null) {
                    CommonUtils.prefs = context.getSharedPreferences("hpnsPreferences", 0);
                }

                Logger.info("HpnsPreferences", context, "storeMasterPackageName | name=" + name);
                CommonUtils.prefs.edit().putString("master", name).commit();
            }
            catch(Exception e) {
                Logger.warn(e);
            }
        }
    }

    public static long ip2Long(String strIp) {
        long result = 0;
        if(TextUtils.isEmpty(strIp)) {
            Logger.info("HpnsConverter", "ip2Long | strIP is empty!");
        }
        else {
            try {
                long[] parts = new long[4];
                int firstDot = strIp.indexOf(".");
                // Each dot search starts just past the previous dot. A missing dot gives -1, as in
                // "1.2.3" or an IPv6 text, and the substring call that uses it then throws into
                // the catch below, leaving the result at 0. A non-numeric octet ends the same way.
                int secondDot = strIp.indexOf(".", firstDot + 1);
                int thirdDot = strIp.indexOf(".", secondDot + 1);
                parts[0] = Long.parseLong(strIp.substring(0, firstDot));
                parts[1] = Long.parseLong(strIp.substring(firstDot + 1, secondDot));
                parts[2] = Long.parseLong(strIp.substring(secondDot + 1, thirdDot));
                parts[3] = Long.parseLong(strIp.substring(thirdDot + 1));
                // little-endian: first octet in the lowest byte
                result = parts[0] + (parts[1] << 8) + (parts[2] << 16) + (parts[3] << 24);
            }
            catch(Exception e) {
                Logger.debug(e);
            }
        }

        return result;
    }

    /**
     * Looks up one key in this app's own manifest meta-data. 128 is PackageManager.GET_META_DATA;
     * without that flag, appInfo.metaData is not filled in. The method returns the raw Bundle
     * value, typed as Android parsed it (for example Integer or String), or null when the context,
     * the info, the bundle or the key is missing.
     */
    public static Object getAppMetaData(Context context, String key) {
        Object value;
        if(context == null) {
            Logger.info("HpnsCommon", "getAppHpnsValue | context is null!");
            value = null;
        }
        else {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                if(appInfo == null) {
                    Logger.info("HpnsCommon", "getAppHpnsValue | applicationInfo is null!");
                    value = null;
                }
                else {
                    Bundle metaData = appInfo.metaData;
                    if(metaData == null) {
                        Logger.info("HpnsCommon", "getAppHpnsValue | bundle is null!");
                        value = null;
                    }
                    else {
                        value = metaData.get(key);
                    }
                }
            }
            catch(NameNotFoundException e) {
                Logger.info(e);
                value = null;
            }
        }

        return value;
    }

    /**
     * Reads the string that storeAppInfoIndex saved under "Info_<appId>", for example "Info_7" for
     * appId 7. It returns null when the key is absent or on any exception.
     */
    public static String restoreAppInfoIndex(Context context, int appId) {
        String index;
        synchronized (CommonUtils.class) {
            try {
                if(CommonUtils.prefs == null) {
                    CommonUtils.prefs = context.getSharedPreferences("hpnsPreferences", 0);
                }

                Logger.info("HpnsPreferences", context, "restoreAppInfoIndex | appId=" + appId);
                index = CommonUtils.prefs.getString("Info_" + appId, null);
            }
            catch(Exception e) {
                Logger.warn(e);
                index = null;
            }
        }

        return index;
    }

    /**
     * Broadcasts the MASTERCHANGED action, naming this app's own package as master. No package or
     * component is set on the intent, so every receiver registered for that action in any app gets
     * it. A null context sends nothing.
     */
    public static void sendMasterChangedIntent(Context context) {
        if(context == null) {
            Logger.info("HpnsCommon", "checkMasterIntent | context is null!");
        }
        else {
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.putExtra("master", packageName);
            intent.putExtra("version", 5);
            intent.putExtra("type", "old");
            intent.setAction("com.hpns.android.intent.MASTERCHANGED");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Addresses a service action to the enabled service that handles it (the master's, when other
     * apps carry the SDK), as Android resolved implicit service intents; since Android 5 they must
     * be explicit. Left implicit when no service handles it.
     */
    public static Intent toResolvedService(Context context, Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            // When several services match, the first entry of the query result wins. The given
            // intent is changed in place and also returned, so callers may use either reference.
            intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        }
        return intent;
    }

    /**
     * Stores the index under "Info_<appId>" with a synchronous commit; this is the key that
     * restoreAppInfoIndex reads. Failures are only logged.
     */
    public static void storeAppInfoIndex(Context context, int appId, String index) {
        synchronized (CommonUtils.class) {
            try {
                if(CommonUtils.prefs == null) {
                    CommonUtils.prefs = context.getSharedPreferences("hpnsPreferences", 0);
                }

                Logger.info("HpnsPreferences", context, "storeAppInfoIndex | appId=" + appId + ", index=" + index);
                CommonUtils.prefs.edit().putString("Info_" + appId, index).commit();
            }
            catch(Exception e) {
                Logger.warn(e);
            }
        }
    }

    /**
     * Returns HPNS_APP_ID only when it is a positive Integer. A null context, a missing or
     * non-integer value, 0 and negative numbers all give -1. Example: android:value="12" arrives
     * as Integer 12 and is returned as 12.
     */
    public static int getAppId(Context context) {
        int result;
        if(context == null) {
            Logger.info("HpnsCommon", "getAppId | context is null!");
            result = -1;
        }
        else {
            // A missing or non-integer value is treated as 0.
            Object appIdValue = CommonUtils.getAppMetaData(context, "HPNS_APP_ID");
            int appId = appIdValue instanceof Integer ? ((Integer)appIdValue).intValue() : 0;
            if(appId <= 0) {
                Logger.info("HpnsCommon", "getAppId | result is empty!");
                result = -1;
            }
            else {
                Logger.debug("HpnsCommon", "getAppId | result=" + appId);
                result = appId;
            }
        }

        return result;
    }

    /**
     * Returns the HPNS_ACCOUNT_ID meta-data as a string. A null context and a missing or empty
     * value both give "", so callers get "" rather than null for an absent id.
     */
    public static String getAccountId(Context context) {
        String accountId;
        if(context == null) {
            Logger.info("HpnsCommon", "getAccountId | context is null!");
            accountId = "";
        }
        else {
            accountId = ((String)CommonUtils.getAppMetaData(context, "HPNS_ACCOUNT_ID"));
            if(TextUtils.isEmpty(accountId)) {
                Logger.info("HpnsCommon", "getAccountId | result is empty!");
                accountId = "";
            }
            else {
                Logger.debug("HpnsCommon", "getAccountId | result=" + accountId);
            }
        }

        return accountId;
    }

    /**
     * Returns the app's private data directory from its ApplicationInfo, or "" when the context is
     * null or the path is empty.
     */
    public static String getInternalStoragePath(Context context) {
        String dataDir;
        if(context == null) {
            Logger.info("HpnsCommon", "getInternalStoragePath | context is null!");
            dataDir = "";
        }
        else {
            dataDir = context.getApplicationInfo().dataDir;
            if(TextUtils.isEmpty(dataDir)) {
                Logger.info("HpnsCommon", "getInternalStoragePath | dataDir is empty!");
                dataDir = "";
            }
        }

        return dataDir;
    }

    /**
     * Returns the subscriber ID from the telephony service ("phone" is Context.TELEPHONY_SERVICE).
     * Only a missing context or a missing service is mapped to ""; whatever getSubscriberId
     * returns is passed through unchanged.
     */
    public static String getIMSI(Context context) {
        String imsi;
        if(context == null) {
            Logger.info("HpnsCommon", "getIMSI | context is null!");
            imsi = "";
        }
        else {
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService("phone"));
            if(telephonyManager == null) {
                Logger.info("HpnsCommon", "getIMSI | telephonyManager is null!");
                imsi = "";
            }
            else {
                imsi = telephonyManager.getSubscriberId();
            }
        }

        return imsi;
    }

    /**
     * Same pattern as getIMSI, except that it returns the device ID from getDeviceId.
     */
    public static String getIMEI(Context context) {
        String imei;
        if(context == null) {
            Logger.info("HpnsCommon", "getIMEI | context is null!");
            imei = "";
        }
        else {
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService("phone"));
            if(telephonyManager == null) {
                Logger.info("HpnsCommon", "getIMEI | telephonyManager is null!");
                imei = "";
            }
            else {
                imei = telephonyManager.getDeviceId();
            }
        }

        return imei;
    }

    /**
     * Returns the info for the current default network, or null when the context or the
     * connectivity service is missing. The system's own null, meaning there is no active network,
     * is passed through as well.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo;
        if(context == null) {
            Logger.info("HpnsCommon", "getActiveNetworkInfo | context is null!");
            networkInfo = null;
        }
        else {
            ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
            if(connectivityManager == null) {
                Logger.info("HpnsCommon", "getActiveNetworkInfo | connectionManager is null!");
                networkInfo = null;
            }
            else {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }

        return networkInfo;
    }

    /**
     * Returns true only when an active network exists, is connected and is also available. Each
     * failed step logs its own reason and leaves the result false.
     */
    public static boolean isNetworkActive(Context context) {
        boolean active = false;
        if(context == null) {
            Logger.info("HpnsCommon", "isNetworkActive | context is null!");
        }
        else {
            ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
            if(connectivityManager == null) {
                Logger.info("HpnsCommon", "isNetworkActive | connectivityManager is null!");
            }
            else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo == null) {
                    Logger.info("HpnsCommon", "isNetworkActive | no active network");
                }
                else if(!networkInfo.isConnected()) {
                    Logger.info("HpnsCommon", "isNetworkActive | current network is not connected");
                }
                else {
                    if(!networkInfo.isAvailable()) {
                        Logger.info("HpnsCommon", "isNetworkActive | current network is not available");
                    }
                    else {
                        active = true;
                    }
                }
            }
        }

        return active;
    }

    /**
     * Checks the Wi-Fi network itself, whether or not it is the active one, and returns its
     * isConnected() state. It returns false when the context, the service or the Wi-Fi info is
     * missing.
     */
    public static boolean isWifiConnected(Context context) {
        boolean connected = false;
        if(context == null) {
            Logger.info("HpnsCommon", "isWifiConnected | context is null!");
        }
        else {
            ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
            if(connectivityManager == null) {
                Logger.info("HpnsCommon", "isWifiConnected | connectivityManager is null!");
            }
            else {
                // 1 = ConnectivityManager.TYPE_WIFI
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
                if(wifiInfo == null) {
                    Logger.info("HpnsCommon", "isWifiConnected | no active network");
                }
                else {
                    return wifiInfo.isConnected();
                }
            }
        }

        return connected;
    }
}
