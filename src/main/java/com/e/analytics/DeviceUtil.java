package com.e.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jalravia.agent.model.SlotInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Device and package facts for the agent's reports (AnalyticsAgent.buildAppInfo and
 * buildDeviceInfo); a fact that cannot be read comes back empty instead of failing the report.
 */
final class DeviceUtil {
    static Context context;

    static boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The day's batch of per-app traffic: one row {uid, received bytes, sent bytes} for each uid
     * of an installed application.
     */
    static Long[][] getPendingData() {
        try {
            List<Long[]> rows = new ArrayList<Long[]>();
            Set<Integer> seen = new HashSet<Integer>();
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                if (seen.add(app.uid)) {
                    rows.add(new Long[] { (long) app.uid, TrafficStats.getUidRxBytes(app.uid),
                            TrafficStats.getUidTxBytes(app.uid) });
                }
            }
            return rows.toArray(new Long[rows.size()][]);
        } catch (Throwable t) {
            return null;
        }
    }

    static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            return null;
        }
    }

    static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    static String getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** First install of the application, in ms since the epoch. */
    static long getInstallationTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }

    /** When the installed version was put on the device, in ms since the epoch. */
    static long loadPurchase() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.lastUpdateTime;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    static String getDeviceId() {
        try {
            return telephony().getDeviceId();
        } catch (Throwable t) {
            return "";
        }
    }

    static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Throwable t) {
            return "";
        }
    }

    static String getResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static String getCarrier() {
        try {
            return telephony().getNetworkOperatorName();
        } catch (Throwable t) {
            return "";
        }
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getDeviceName() {
        return Build.DEVICE;
    }

    static String getAndroidId() {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return "";
        }
    }

    static String getOsBuild() {
        return Build.DISPLAY;
    }

    /** The first IPv4 address of an interface that is up and not the loopback. */
    static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (!ni.isUp() || ni.isLoopback())
                    continue;
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * SIM slots: the multi-SIM configuration name (e.g. "dsds", empty on single-SIM phones), the
     * slot of the data SIM (-1 when unknown) and the number of slots.
     */
    static SlotInfo getSlot() {
        SlotInfo slot = new SlotInfo();
        slot.name = systemProperty("persist.radio.multisim.config");
        try {
            slot.count = telephony().getPhoneCount();
            slot.index = SubscriptionManager.getSlotIndex(
                    SubscriptionManager.getDefaultDataSubscriptionId());
        } catch (Throwable t) {
            slot.index = -1;
        }
        return slot;
    }

    private static String systemProperty(String key) {
        try {
            if (ReflectUtil.systemPropertiesGet == null && !ReflectUtil.initReflection())
                return "";
            Object value = ReflectUtil.systemPropertiesGet.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /** MD5 of the UTF-8 text as lower-case hex. */
    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
