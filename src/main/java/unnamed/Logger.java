package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Log output of the push SDK, written through android.util.Log; LogcatCollector saves it under
 * logDir on external storage. Messages given a Context carry that package's name, since several
 * apps may carry the SDK.
 */
public final class Logger {
    private static final String TAG = "Hpns";
    /** Relative to the external storage path; begins and ends with a separator. */
    public static String logDir = "/nqhpns/Log/";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    private static String withPackage(Context context, String msg) {
        if (context == null) {
            context = appContext;
        }
        return context == null ? msg : "[" + context.getPackageName() + "] " + msg;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Context context, String msg) {
        Log.e(tag, withPackage(context, msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, Context context, String msg) {
        Log.w(tag, withPackage(context, msg));
    }

    public static void warn(Throwable t) {
        Log.w(TAG, "", t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, Context context, String msg) {
        Log.i(tag, withPackage(context, msg));
    }

    public static void info(Throwable t) {
        Log.i(TAG, "", t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String tag, Context context, String msg) {
        Log.e(tag, withPackage(context, msg));
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logWithContext(String tag, Context context, String msg) {
        Log.i(tag, withPackage(context, msg));
    }
}
