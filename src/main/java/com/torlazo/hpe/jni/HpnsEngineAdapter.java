/*
 * Loads the hpe native library and declares the engine's native entry points. The void calls start
 * up and tear down the engine and its log, and push messages, timer ticks, network state and DNS
 * results into it. The value-returning calls read back ids, versions, the server address and
 * session state. None of these calls can be used until the constructor has loaded the library.
 */
package com.torlazo.hpe.jni;

import android.content.Context;

import unnamed.Logger;

public class HpnsEngineAdapter {
	public static final String TAG = "HpnsEngineAdapter";
	public String libname = "hpe";

	/**
	 * The constructor first tries the absolute path /data/data/<package>/lib/lib<libname>.so, so
	 * for libname "hpe" that is libhpe.so. On UnsatisfiedLinkError it falls back to
	 * System.loadLibrary, which searches the app's normal library path. If the fallback also
	 * fails, its error leaves the constructor uncaught. libname is set by its initializer before
	 * this body runs, so changing the field later has no effect on loading.
	 */
	public HpnsEngineAdapter(Context context) {
		try {
			String mPkgName = context.getPackageName();
			Logger.logE(TAG, context, "load lib" + libname + ", so from current package");
			System.load("/data/data/" + mPkgName + "/lib/lib" + libname + ".so");
		} catch (UnsatisfiedLinkError e) {
			Logger.logE(TAG, context, "load library at default data dir:" + e.getMessage());
			System.loadLibrary(libname);
		}
	}

	public native void nmSystemInit();

	public native void nmsInitLog();

	public native void nmsCloseLog();

	public native void nmsSystemDestroy();

	public native void nmsSendMsgToEngine(int eMsg, String json);

	public native void nmsSendUnReqToEngine(int eMsg, String json);

	public native void nmsSendAuthReqToEngine(int eMsg, String json);

	public native void nmsSendTimerMsgToEngine(int eMsg);

	public native void nmsProcessNetworkStatechanged(int state);

	public native void nmsProcessDnsResult(int iResult);

	public native String nmsQueryRegIdViaAppId(int iAppid);

	public native int nmsGetchannelId();

	public native String nmsGetDNSHost();

	public native int nmsGetMajorVersion();

	public native int nmsGetMinorVersion();

	public native int nmsGetStatus();

	public native int nmsGetServerIP();

	public native String nmsGetVersion();

	public native int nmsCheckUpgrade();

	public native int nmsGetServerPort();

	public native int nmsGetLocalSessionId();

	public native int nmsGetSessionId();

	public native byte[] nmsGetHID();

}
