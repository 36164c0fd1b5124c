package com.nq.mdm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This client's identity (version, edition, build, client id) and the plain one-button alerts the
 * screens show.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** This app's versionName, empty when it cannot be read. */
	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * The client edition sent as EditionID: the version name and code of the package that holds
	 * the given class's context, e.g. "2.1.57".
	 */
	public static String getEditionId(Context context, Class cls) {
		PackageInfo info = packageInfo(context);
		if (info == null) {
			return "";
		}
		return getVersionName(context) + "." + info.versionCode;
	}

	/**
	 * The build shown on the about screen: the version code and the time the installed package
	 * (the code of the given class) was last written.
	 */
	public static CharSequence getBuildInfo(Context context, Class cls) {
		PackageInfo info = packageInfo(context);
		if (info == null) {
			return "";
		}
		long time = info.lastUpdateTime;
		ApplicationInfo app = context.getApplicationInfo();
		if (time <= 0 && app != null && app.sourceDir != null) {
			time = new File(app.sourceDir).lastModified();
		}
		String date = time > 0 ? new SimpleDateFormat("yyyyMMdd").format(new Date(time)) : "";
		return "Build " + info.versionCode + (TextUtils.isEmpty(date) ? "" : " (" + date + ")");
	}

	/** The client id the server gave at registration, or the device id before that. */
	public static String getDeviceId(Context context) {
		SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
		pref.init(context);
		String uid = pref.getString("user_id");
		return TextUtils.isEmpty(uid) ? DeviceUtil.getDeviceId2(context) : uid;
	}

	/** Forgets the stored account: the client id and the user's name, password and device name. */
	public static void clearAccount(Context context) {
		SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
		pref.init(context);
		pref.remove("user_id");
		pref.remove("user_name_key");
		pref.remove("user_password_key");
		pref.remove("user_device_name_key");
	}

	public static void showAlert(Activity activity, int titleRes, int messageRes, int buttonRes) {
		new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(messageRes)
				.setPositiveButton(buttonRes, null).show();
	}

	public static void showAlert(Activity activity, int titleRes, int messageRes) {
		showAlert(activity, titleRes, messageRes, android.R.string.ok);
	}

	public static void showDialog(Activity activity, int titleRes, int messageRes, int buttonRes) {
		showAlert(activity, titleRes, messageRes, buttonRes);
	}

	public static void showAlertDialog(Activity activity, int titleRes, int messageRes,
			int buttonRes) {
		showAlert(activity, titleRes, messageRes, buttonRes);
	}
}
