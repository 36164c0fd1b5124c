package com.nq.mdm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.nq.mdm.control.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device facts read from the Android APIs (telephony, Wi-Fi, storage, /proc and Build) for the
 * request bodies, the device checks and the device screens. Every reading that the device does not
 * give (no SIM, no permission, no SD card) comes back empty, never as an exception.
 */
public final class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	/** Places where a su binary is found on a rooted device. */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
			"/data/local/bin/su", "/su/bin/su" };

	/** The admin plug-in (Samsung SAFE / KNOX) service that MAMApp binds. */
	private static final String ADMIN_SERVICE_ACTION = "com.nq.mdm.admin.aidlservice";

	private DeviceUtil() {
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The IMEI (or MEID) of the phone; empty when there is none or it may not be read. */
	public static String getImei(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The device id: the IMEI, or the Android id when the device has no telephony id. */
	public static String getDeviceId2(Context context) {
		String id = getImei(context);
		if (TextUtils.isEmpty(id)) {
			id = android.provider.Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** The IMSI of the SIM; empty without a SIM or permission. */
	public static String getImsi(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSubscriberId2(Context context) {
		return getImsi(context);
	}

	/** The GSM cell id, or -1 when no GSM cell is known. */
	public static String getCellId(Context context) {
		try {
			CellLocation location = telephony(context).getCellLocation();
			if (location instanceof GsmCellLocation) {
				return String.valueOf(((GsmCellLocation) location).getCid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-1";
	}

	/** The access point name of the mobile data network, empty when none is active. */
	public static String getApn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info == null || info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo();
	}

	public static String getBasebandVersion() {
		String radio = Build.getRadioVersion();
		return radio == null ? "" : radio;
	}

	public static String getKernelVersion() {
		String version = System.getProperty("os.version");
		return version == null ? "" : version;
	}

	public static String getSerialNumber() {
		return Build.SERIAL == null ? "" : Build.SERIAL;
	}

	/** The Wi-Fi MAC address, empty when Wi-Fi gives none. */
	public static String getWifiMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The first IPv4 address of an interface that is up and not the loopback; empty if none. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getIpAddress() {
		return getLocalIpAddress();
	}

	/** 1 when a su binary is present (the device is rooted), else 0. */
	public static int getRootFlag() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return 1;
			}
		}
		return 0;
	}

	public static int getJailedState() {
		return getRootFlag();
	}

	/** The time of the last boot, in milliseconds since the epoch. */
	public static long getBootTime() {
		return System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}

	/** The battery level in percent from the sticky battery broadcast, -1 when there is none. */
	public static int getBatteryLevel(Context context) {
		Intent intent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return -1;
		}
		int level = intent.getIntExtra("level", -1);
		int scale = intent.getIntExtra("scale", 100);
		if (level < 0 || scale <= 0) {
			return -1;
		}
		return level * 100 / scale;
	}

	/** The total memory, formatted like the other memory fields. */
	public static String getTotalRam(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return Formatter.formatFileSize(context, info.totalMem);
	}

	/** The cameras the device has ("back", "front"), empty when it has none. */
	public static String getCameraInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		StringBuilder sb = new StringBuilder();
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			sb.append("back");
		}
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			sb.append(sb.length() > 0 ? "," : "").append("front");
		}
		return sb.toString();
	}

	/** This app's versionCode, 0 when the package cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** True when the admin plug-in (KNOX) service is installed. */
	public static boolean isKnoxEnabled(Context context) {
		return !context.getPackageManager()
				.queryIntentServices(new Intent(ADMIN_SERVICE_ACTION), 0).isEmpty();
	}

	/** A Samsung device with the admin plug-in, whose controls are reported in SamsungSafe. */
	public static boolean isSamsungSafeDevice(Context context) {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && isKnoxEnabled(context);
	}

	/** 1 for a Samsung SAFE device, else 0. */
	public static int getSpecialTypeFlag(Context context) {
		return isSamsungSafeDevice(context) ? 1 : 0;
	}

	/** The primary external storage path when it is mounted, else null. */
	public static String getExternalStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/** The secondary (removable) storage volume when one is present, else null. */
	public static String getSupportedItem() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(":")) {
				File dir = new File(path);
				if (dir.isDirectory() && dir.canRead()) {
					return path;
				}
			}
		}
		return null;
	}

	/** The removable SD card path, null when there is none. */
	public static String getExternalSdPath() {
		return getSupportedItem();
	}

	/** The built-in (primary) storage path, null when it is not mounted. */
	public static String getInternalSdPath() {
		return getExternalStoragePath();
	}

	public static long getTotalBytes(String path) {
		StatFs stat = new StatFs(path);
		return (long) stat.getBlockSize() * stat.getBlockCount();
	}

	public static long getAvailableBytes(String path) {
		StatFs stat = new StatFs(path);
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	public static long getTotalSize(String path) {
		return getTotalBytes(path);
	}

	public static long getAvailableSize(String path) {
		return getAvailableBytes(path);
	}

	/** The CID of the SD card (from /sys), empty when there is no card. */
	public static String getSdCardCid() {
		String[] paths = { "/sys/block/mmcblk1/device/cid", "/sys/block/mmcblk0/device/cid" };
		for (String path : paths) {
			File file = new File(path);
			if (!file.canRead()) {
				continue;
			}
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String cid = reader.readLine();
				if (cid != null) {
					return cid.trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return "";
	}

	public static String getSdCardId() {
		return getSdCardCid();
	}

	/**
	 * Compares dotted numeric versions part by part: -1 if a is lower, 0 if equal, 1 if higher. A
	 * missing or non-numeric part counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			int va = i < pa.length ? parsePart(pa[i]) : 0;
			int vb = i < pb.length ? parsePart(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parsePart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Logs each network's state, for when no network is available. */
	public static void logNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = cm == null ? null : cm.getAllNetworkInfo();
		if (infos == null) {
			Logger.logError(TAG, "no network information");
			return;
		}
		for (NetworkInfo info : infos) {
			Logger.logError(TAG, info.getTypeName() + ": " + info.getState() + ", available="
					+ info.isAvailable());
		}
	}
}
