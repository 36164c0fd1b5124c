/*
 * Static helpers shared by the MDM client: little-endian conversion between ints and byte arrays,
 * byte-array joining, request parameters built from saved preferences, and checks on the network
 * and installed packages. saveAccountInfo stores the account and push details returned by the
 * server in preferences. connectPushServer later reads them back to configure the XMPP push
 * components and log in. The server address is cached in a static field, which setServerAddress
 * fills directly and getServerIp fills lazily from preferences.
 */
package com.nq.mdm.control;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.obvivex.androidpn.NotificationService;
import com.obvivex.androidpn.PushConfig;
import com.obvivex.androidpn.XmppManager;
import com.obvivex.androidpn.XmppUtil;
import com.nq.mdm.R;
import com.nq.mdm.activity.location.PackageSizeLoader;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.f.request.DeviceStatus;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class MdmUtils {
    /**
     * Empty means the address is not yet known, and getServerIp then loads it from the server_ip
     * preference. It holds either host or host:port, as set by setServerAddress.
     */
    private static String serverAddress = "";

    private static float floatValue = 0.0f;

    /**
     * Returns -1 for null or empty text, for text containing anything other than digits and
     * underscores, and for text parseInt rejects. So "42" gives 42, while "-5", "4_2" and values
     * above Integer.MAX_VALUE all give -1.
     */
    public static int parseIntSafe(final String intStr) {
        int result = -1;
        try {
            boolean isAllDigit = false;
            if (!TextUtils.isEmpty(intStr)) {
                isAllDigit = Pattern.compile("^[0-9_]*$").matcher(intStr).matches();
            }
            if (isAllDigit) {
                result = Integer.parseInt(intStr);
            }
        } catch (NumberFormatException e) {
            // Ignore parse exception and return default value
        }
        return result;
    }

    /**
     * bytes array convert to int, reads the first 4 bytes.
     */
    public static int bytesToInt(final byte[] bytes) {
        // Little-endian, with bytes[0] as the lowest byte: {0x01, 0x02, 0x00, 0x00} gives 0x0201 =
        // 513. The array needs at least four elements, otherwise indexing throws.
        int addr = 0;
        for (int i = 0; i < 4; i++) {
            addr = addr | ((0xff & bytes[i]) << (8 * i));
        }
        return addr;
    }

    /**
     * bytes array convert to int to specified range.
     */
    public static int bytesToIntRange(final byte[] bytes, final int sIndex, final int eIndex) {
        // Little-endian over indexes from sIndex up to, but not including, eIndex: bytes {9, 1, 2}
        // with range 1 to 3 give 1 | 2 << 8 = 513. An empty range gives 0. Ranges longer than four
        // bytes fold back, because a fifth byte is shifted by 32, which Java treats as 0, and is
        // ORed into the lowest byte.
        int addr = 0;
        for (int i = sIndex; i < eIndex; i++) {
            addr = addr | ((0xff & bytes[i]) << (8 * (i - sIndex)));
        }
        return addr;
    }

    /**
     * Build network parameters for api's request to server.
     * 
     * @param context Context
     * @param flow_num_key Flow number key
     * @return the object of RequestData
     */
    public static RequestData buildParams(final Context context, final int flow_num_key) {
        // fillParams fills and returns the same RequestData it is given, which is why the cast
        // back to RequestData holds.
        return (RequestData) MdmUtils.fillParams(context, new Counts(flow_num_key), new RequestData());
    }

    public static ApiRequestContext fillParams(final Context context, final Counts countNumbers,
            final ApiRequestContext networkContext) {
        // A null context object is replaced with a fresh ApiRequestContext; otherwise the caller's
        // object is filled in place and returned. countNumbers must not be null, since it is read
        // directly.
        ApiRequestContext params = networkContext != null ? networkContext
                : new ApiRequestContext();
        ContentValues values = params.values;
        // flow_num_key is sent as text only for a positive success count, so 7 becomes "7". Zero
        // or a negative count leaves any existing value untouched.
        if (countNumbers.success > 0) {
            values.put("flow_num_key", countNumbers.success + "");
        }

        // uuid
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(context);
        String uuid = pref.getString("user_id");
        // user_id is added only once a non-empty value is stored, for example by saveAccountInfo.
        if (uuid != null && !"".equals(uuid)) {
            values.put("user_id", uuid);
        }
        params.values = values;
        return params;
    }

    public static String getLanguageCode() {
        String lan = Locale.getDefault().getLanguage();
        // Unlisted languages get the same code as English.
        if (lan.equals("en")) {
            return "1";
        } else if (lan.equals("zh")) {
            return "31";
        } else if (lan.equals("ko")) {
            return "38";
        }

        return "1";
    }

    public static List getAppInfoList(final Context context, final List installedAppList) {
        List<DeviceStatus> appInfos = new ArrayList<DeviceStatus>();
        if (installedAppList != null) {
            for (int i = 0; i < installedAppList.size(); i++) {
                PackageInfo temp = (PackageInfo) installedAppList.get(i);
                // Each package gets a new loader, and packages for which the loader returns null
                // are left out. A null input list yields an empty list, and each element must be a
                // PackageInfo.
                PackageSizeLoader loader = new PackageSizeLoader();
                DeviceStatus info = loader.loadPackageInfo(context, temp);
                if (info != null) {
                    appInfos.add(info);
                }
            }
        }
        return appInfos;
    }

    public static void connectPushServer(final Context context, final Handler handler) {
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(context);

        // The host comes from the cached address or the server_ip preference. It and port 5222 are
        // set on XmppManager and NotificationService, along with the label, before login. Login
        // takes user_id and user_password_key from the preferences that saveAccountInfo writes.
        String serverIp = MdmUtils.getServerIp(context);
        String label = context.getString(R.string.push_user_dialog_content, serverIp);
        XmppUtil.getInstance(context);
        NotificationService.appLabel = label;
        XmppUtil.getInstance(context);
        XmppManager.getInstance().xmppHost = serverIp;
        XmppManager.getInstance().xmppPort = 5222;
        NotificationService.serverHost = serverIp;
        NotificationService.serverPort = 5222;
        XmppUtil.getInstance(context);
        PushConfig.label = label;

        String uuid = pref.getString("user_id");
        String userName = pref.getString("user_name_key");
        String pwd = pref.getString("user_password_key");
        System.out.println("connectPushServer: uuid=" + uuid + ",userName=" + userName
                + ", ip=" + serverIp);
        XmppUtil.getInstance(context).login(pwd, uuid, handler);
    }

    public static void saveAccountInfo(final PolicyHolder booterHolder, final Context context) {
        SharedPreferenceUtil sharedPref = SharedPreferenceUtil.getInstance();
        sharedPref.init(context);
        // Status, profile and resource are each saved only when present, so a partial holder
        // leaves the other stored keys as they were.
        if (booterHolder.status != null) {
            String uuid = booterHolder.status.userId;
            Logger.logDebug("saveUserInfo", "saveUid uid =" + uuid);
            sharedPref.putString("user_id", booterHolder.status.userId);

            // Saves the address currently known, whether cached or read from preferences, as
            // server_ip.
            String serverIp = getServerIp(context);
            sharedPref.putString("server_ip", serverIp);
        }
        if (booterHolder.profile != null) {
            String oldDeviceName = booterHolder.profile.deviceName;
            sharedPref.putString("user_device_name_key", oldDeviceName);

            String userName = booterHolder.profile.userName;
            sharedPref.putString("user_name_key", userName);

            String pwd = booterHolder.profile.password;
            sharedPref.putString("user_password_key", pwd);
            Logger.logDebug("saveUserInfo", "save: useName=" + userName + "deviceName="
                    + oldDeviceName);
        }

        if (booterHolder.resource != null) {
            // A missing or non-numeric push type is stored as -1, through parseIntSafe.
            String type = booterHolder.resource.pushType;
            // Stored as an int: AppSettings.getPushType reads it with getInt.
            sharedPref.putInt("push_type_key", parseIntSafe(type));

            sharedPref.putString("push_app_id", booterHolder.resource.appId);
            sharedPref.putString("push_user_name", booterHolder.resource.userName);
            sharedPref.putString("push_user_password", booterHolder.resource.password);

            Logger.logDebug("savePushInfo",
                    "type=" + type + ",appId=" + booterHolder.resource.appId + ",userName="
                            + booterHolder.resource.userName);
        }
    }

    public static void setServerAddress(String address, String port) {
        // The port is appended only when it is non-empty and all digits. ("host", "8080") gives
        // "host:8080", while ("host", "") or ("host", "80a") gives "host".
        if (port == null || TextUtils.isEmpty(port) || (!TextUtils.isDigitsOnly(port))) {
            serverAddress = address;
        } else {
            serverAddress = address + ":" + port;
        }
    }

    public static boolean isCmwapConnected(final Context context) {
        // True only when the active network's type name is MOBILE, ignoring case, and the mobile
        // network's extra info starts with lower-case cmwap. Any exception, such as null network
        // info, returns false.
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            String activeInfoName = mNetworkInfo.getTypeName();
            Logger.logInfo("getSubtypeName", mNetworkInfo.getTypeName());
            if (!activeInfoName.equalsIgnoreCase("MOBILE")) {
                return false;
            }
            NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String mobInfo = info.getExtraInfo();
            Logger.logInfo("mobInfo", mobInfo);
            if (!mobInfo.startsWith("cmwap")) {
                return false;
            }
            Logger.logInfo("cmwap", "cmwap");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * convert int into bytes array
     * 
     * @param value => the int value
     * @return byte类型的数组
     */
    public static byte[] intToBytes(final int value) {
        // The inverse of bytesToInt, lowest byte first: 513 becomes {0x01, 0x02, 0x00, 0x00}.
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            src[i] = (byte) (value >> offset & 0xFF);
        }
        return src;
    }

    public static byte[] concatBytes(byte[] data1, byte[] data2) {
        byte[] buf = null;
        ByteArrayOutputStream out = null;
        ByteArrayInputStream is = null;
        // Copies data1 and then data2 in 1024-byte chunks. A null argument is skipped, two nulls
        // give an empty array, and any exception gives null.
        try {
            out = new ByteArrayOutputStream();

            if (data1 != null) {
                is = new ByteArrayInputStream(data1);
                buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            }

            if (data2 != null) {
                is = new ByteArrayInputStream(data2);
                buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTimeZoneOffset() {
         Calendar cal = Calendar.getInstance();  
         TimeZone timeZone = cal.getTimeZone();  
         // getRawOffset ignores daylight saving, and integer division truncates toward zero. A
         // +5:30 zone gives 19800000 / 3600000 = 5, and a -3:30 zone gives -3.
         String zoneOff = String.valueOf(timeZone.getRawOffset()/3600000); 
         if(TextUtils.isEmpty(zoneOff)){
            zoneOff = "";
         }
         return zoneOff;
     }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A missing active network, or one that is not available, counts as offline, and the
        // network state is logged.
        if (networkInfo == null || (!networkInfo.isAvailable())) {
            DeviceUtil.logNetworkState(context);
            return false;
        }
        return true;
    }

    public static ArrayList getUserInstalledPackages(Context context) {
        ArrayList installedApps = new ArrayList();
        PackageManager pManager = context.getPackageManager();
        List allApps = pManager.getInstalledPackages(0);
        Iterator iter = allApps.iterator();
        while (iter.hasNext()) {
            PackageInfo pInfo = (PackageInfo) iter.next();
            ApplicationInfo appInfo = pInfo.applicationInfo;
            // Keeps packages that have no application info and those whose flags lack bit 0x1, the
            // platform's system-app flag, so system apps are left out.
            if (appInfo == null || (appInfo != null && (appInfo.flags & 0x1) != 1)) {
                installedApps.add(pInfo);
            }
        }
        return installedApps;
    }

    public static String getServerIp(Context context) {
        // If the preference is also empty, the field stays empty and the next call reads
        // preferences again.
        if (TextUtils.isEmpty(MdmUtils.serverAddress)) {
            SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
            pref.init(context);
            MdmUtils.serverAddress = pref.getString("server_ip");
            System.out.println("server_ip=" + MdmUtils.serverAddress);
        }
        return serverAddress;
    }

    /**
     * To stop push.
     * 
     * @param context
     *            Context
     */
    public static void stopPush(final Context context) {
        XmppUtil.getInstance(context).disconnect();
    }

}
