/*
 * Collects app-usage analytics: it tracks sessions and activity visits, stores custom events and
 * crash reports, and builds app and device profiles. Public entry points hand work to the
 * single-thread TaskExecutor, while lifecycle, event and crash records arrive as Message codes on
 * a handler that calls handleMessage. That switch persists state in default SharedPreferences and
 * EventStore, then may trigger a send and reschedule code 5. Shared static state (context,
 * sessionId, retryCount, resumed, lastPauseTime) is read and written from these paths, and init
 * must run first so context and the initialized flag are set.
 */
package com.e.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalravia.agent.model.AppProfile;
import com.jalravia.agent.model.DeviceInfo;
import com.jalravia.agent.model.SlotInfo;

import java.io.Closeable;
import java.util.TimeZone;
import java.util.UUID;

public final class AnalyticsAgent {
    static String appKey;
    static String sessionId;
    static String channel = "TalkingData";
    static boolean logEnabled = false;
    static boolean crashReportEnabled = true;
    /**
     * Guards init against re-running, and gates reportCrash so crashes are recorded only after
     * init.
     */
    static volatile boolean initialized = false;
    /**
     * Filled by init only when nothing was sent on the current UTC day; cleared by saveSendDay.
     */
    public static Long[][] pendingData;
    static Context context;
    static int counter = 0;
    /**
     * SystemClock.elapsedRealtime() at the last pause, used on resume to detect a quick
     * pause/resume pair.
     */
    public static long lastPauseTime = 0;
    /**
     * Record id from EventStore.startActivity; a pause ends it unless it is -1.
     */
    private static long activeRecordId;
    private static int taskId;
    private static boolean resumed = false;
    /**
     * Counts periodic code-5 runs while no activity is resumed; at 2 the five-minute loop stops
     * until the next resume.
     */
    private static int retryCount = 0;

    static {
        // Runs when the class loads; the new handler captures the previous default handler first,
        // so crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    // looks up a bundle entry whose key matches ignoring case
    static String getBundleValue(Bundle bundle, String key) {
        for (String name : bundle.keySet()) {
            if (name.equalsIgnoreCase(key)) {
                return String.valueOf(bundle.get(name));
            }
        }
        // Empty string when no key matches; a matching key with a null value yields "null".
        return "";
    }

    private static String getString2(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, defValue);
    }

    private static void putString2(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value).commit();
    }

    private static void putLong2(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(key, value).commit();
    }

    static void saveSendTime(long time) {
        putLong2("pref.sendtime.key", time);
    }

    static void saveSendDay() {
        // Stores the day number as millis divided by 86400000, counting UTC days since the epoch.
        putLong2("pref.apps_send_time.key", System.currentTimeMillis() / 86400000L);
        pendingData = null;
    }

    private static long getLong2(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(key, defValue);
    }

    public static void scheduleMessage(int what, long delay) {
        Message message = Message.obtain(HandlerHolder.getHandler(),
                what);
        Handler handler = HandlerHolder.getHandler();
        // Clearing queued messages of the same code first leaves at most one pending of that kind,
        // so repeated calls postpone rather than stack.
        handler.removeMessages(what);
        handler.sendMessageDelayed(message, delay);
    }

    public static void init(Context ctx, String key,
                            String partner) {
        if (initialized == true)
            return;
        Context appContext = ctx.getApplicationContext();
        context = appContext;
        DeviceUtil.context = appContext;

        // A missing INTERNET permission is only logged; initialization still continues.
        if (!DeviceUtil
                .hasPermission("android.permission.INTERNET")) {
            Log.e("TCAgent", "stop working..."
                    + "application do not have permission to send data, you must add"
                    + " <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
        }


        appKey = key;
        channel = partner;
        sessionId = getString2("pref.session.key", null);

        long initTime = getLong2("pref.init.key", 0);
        // Keeps the first-ever init time; later inits leave it unchanged.
        if (initTime == 0)
            putLong2("pref.init.key", System.currentTimeMillis());

        initialized = true;

        int flag = 1;
        long sendDay = getLong2("pref.apps_send_time.key", 0);
        // Same day number as the last recorded send means pending data is skipped for today.
        if (System.currentTimeMillis() / 86400000L == sendDay)
            flag = 0;
        if (flag != 0)
            pendingData = DeviceUtil.getPendingData();

        retryCount = 0;
        // Code 7 just flushes and sends, then starts the five-minute code-5 loop.
        scheduleMessage(7, 20000);
    }

    public static void attachContext(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        context = appContext;
        TaskExecutor.execute(new MetaDataLoader());
    }

    public static void startWithAppKey(Context ctx, String key) {
        postInit(ctx, key, "");
    }

    public static void postInit(Context ctx, String key,
                                String partner) {
        TaskExecutor.execute(new SendEventTask(ctx, key,
                partner));
    }

    /**
     * Runs on the handler's looper thread. Codes 1, 2, 3 and 4 only store data; codes 5, 6 and 7
     * also trigger a send, and the catch swallows every failure.
     */
    static void handleMessage(Message message) {
        try {
            EventStore.init(context);
            boolean sendMsg = true;
            boolean skipReschedule = false;
            long startTime;
            long endTime;
            long lastStartTime;
            long timeStamp;
            String activityName;
            String lastActName = "";
            switch (message.what) {
                case 1:
                    // After two background sends the loop stopped, so a resume restarts it with
                    // code 5 in 20 seconds.
                    if (retryCount >= 2) {
                        scheduleMessage(5, 20000);
                    }
                    retryCount = 0;
                    resumed = true;
                    Activity actResume = (Activity) message.obj;
                    long elapsedRealTime = SystemClock.elapsedRealtime();
                    long currentTime = System.currentTimeMillis();
                    startTime = getLong2("pref.start.key", 0);
                    endTime = getLong2("pref.end.key", 0);
                    // The later of the stored start and end times marks when the app was last
                    // active.
                    lastStartTime = endTime > startTime ? endTime : startTime;
                    long elapsedTime = lastStartTime - startTime;
                    // Tiny durations become -1000, which the division below turns into -1 seconds.
                    if (elapsedTime < 500) {
                        elapsedTime = -1000l;
                    }
                    lastActName = getString2("pref.lastactivity.key", "");
                    // Example: start 100000, end 160000, now 200000 gives a 60-second duration,
                    // and a gap of 40000 over the 30000 limit, so a new session begins.
                    if (currentTime - lastStartTime > 30000) {
                        if (TextUtils.isEmpty(sessionId) == false) {
                            // The cast binds before the division, so milliseconds are truncated to
                            // int and then divided into whole seconds.
                            EventStore.endSession(sessionId, (int) elapsedTime / 1000);
                        }
                        sessionId = UUID.randomUUID().toString();
                        putString2("pref.session.key", sessionId);
                        putLong2("pref.start.key", currentTime);
                        lastStartTime = getLong2("pref.lastsessionstart.key", 0);
                        timeStamp = currentTime - lastStartTime;
                        if (0l == lastStartTime) {
                            // First session ever: no previous start, so the interval is reported
                            // as 0.
                            timeStamp = 0;
                        }
                        putLong2("pref.lastsessionstart.key", currentTime);
                        int net = DeviceUtil.isNetworkAvailable() ? 1 : -1;

                        EventStore.startSession(sessionId, currentTime, timeStamp, net);
                        // A new session's first activity has no predecessor.
                        lastActName = "";
                    }

                    activityName = actResume.getLocalClassName();
                    putLong2("pref.actstart.key", currentTime);
                    putString2("pref.lastactivity.key", activityName);
                    activeRecordId = EventStore.startActivity(sessionId, activityName,
                            currentTime, lastActName, elapsedRealTime);

                    // Resuming within one second of a pause cancels the pending code 6 from that
                    // pause.
                    if (SystemClock.elapsedRealtime() - lastPauseTime < 1000)
                        HandlerHolder.getHandler().removeMessages(6);
                    else if (!isProfileSet(context)) {
                        // A cleared profile flag triggers an immediate code 5 send.
                        scheduleMessage(5, 0);
                    }

                    sendMsg = false;
                    break;
                case 2:
                    resumed = false;
                    Activity actPause = (Activity) message.obj;
                    taskId = actPause.getTaskId();
                    currentTime = System.currentTimeMillis();
                    elapsedRealTime = SystemClock.elapsedRealtime();
                    if (activeRecordId != -1l) {
                        EventStore.endActivity(activeRecordId, elapsedRealTime);
                    }
                    putLong2("pref.end.key", currentTime);
                    // If no resume cancels it within 10 seconds, code 6 sends once without
                    // rescheduling.
                    scheduleMessage(6, 10000);
                    lastPauseTime = SystemClock.elapsedRealtime();
                    sendMsg = false;
                    break;
                case 3:
                    EventData eventInfo = (EventData) message.obj;
                    EventStore.saveEvent(sessionId, eventInfo.activityName,
                            eventInfo.previousActivity, eventInfo.startTime,
                            eventInfo.extra);
                    sendMsg = false;
                    break;
                case 5:
                    if (!resumed) {
                        // Only background runs count toward the two-run stop limit.
                        retryCount++;
                    }
                    break;
                case 6:
                    skipReschedule = true;
                    break;
                case 7:
                    break;
                case 4:
                    EventData e = (EventData) message.obj;
                    EventStore.saveCrash(e.timestamp, e.stackTrace);
                    // Code 4 falls through into default on purpose: the crash is stored and the
                    // end time set, but nothing is sent now.
                    putLong2("pref.end.key", e.timestamp);
                default:
                    sendMsg = false;
                    break;
            }

            // Stored records are flushed for every code before deciding whether to send.
            EventStore.flush();
            if (sendMsg == false) {
                return;
            }

            HandlerHolder.getInstance().flush();
            if (retryCount >= 2 || skipReschedule) {
                return;
            }
            // 1000ms*60*5
            scheduleMessage(5, 300000);
        } catch (Throwable t) {
            return;
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (Throwable t) {
            }
    }

    protected static Context getContext() {
        return context;
    }

    static AppProfile buildAppInfo() {
        Context appContext = context;
        if (appContext == null)
            return null;
        AppProfile profile = new AppProfile();
        String pkg = appContext.getPackageName();
        profile.packageName = pkg;
        String versionName = DeviceUtil.getVersionName();
        profile.versionName = versionName;
        String versionCode = DeviceUtil.getVersionCode();
        profile.versionCode = versionCode;
        long startTime = getLong2("pref.init.key", 0L);
        profile.startTime = startTime;
        String sdkVersion = "Android+talkingdata+V1.0.10";
        profile.sdkVersion = sdkVersion;
        String partnerId = channel;
        profile.partnerId = partnerId;
        long installationTime = DeviceUtil.getInstallationTime();
        profile.installationTime = installationTime;
        DeviceUtil.loadPurchase();
        long purchaseTime = 0L;
        profile.purchaseTime = purchaseTime;
        return profile;
    }

    static DeviceInfo buildDeviceInfo() {
        if (context == null)
            return null;
        DeviceInfo info = new DeviceInfo();
        String devId = DeviceUtil.getDeviceId();
        info.deviceId = devId;
        String mac = DeviceUtil.getMacAddress();
        info.macAddress = mac;
        String resolution = DeviceUtil.getResolution();
        info.resolution = resolution;
        String cpu = Build.CPU_ABI;
        info.cpuAbi = cpu;
        String language = DeviceUtil.getLanguage();
        info.language = language;
        String carrier = DeviceUtil.getCarrier();
        info.carrier = carrier;
        String manufacturer = DeviceUtil.getManufacturer();
        info.manufacturer = manufacturer;
        String model = DeviceUtil.getModel();
        info.model = model;
        // Integer division truncates to whole hours, so +5:30 becomes 5 and -3:30 becomes -3.
        int rawOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
        info.timeZoneOffset = rawOffset;
        String version = "Android+" + Build.VERSION.RELEASE;
        info.osVersion = version;
        // Wi-Fi is 0; any other or unknown connection is 1.
        int netType = DeviceUtil.isWifi() ? 0 : 1;
        info.networkType = netType;
        String devName = DeviceUtil.getDeviceName();
        info.deviceName = devName;
        String androidId = DeviceUtil.getAndroidId();
        info.androidId = androidId;
        String osBuild = DeviceUtil.getOsBuild();
        info.osBuild = osBuild;
        String ipAddress = DeviceUtil.getIpAddress();
        info.ipAddress = ipAddress;
        SlotInfo slotInfo = DeviceUtil.getSlot();
        String name = slotInfo.name;
        info.slotName = name;
        int index = slotInfo.index;
        info.slotIndex = index;
        int count = slotInfo.count;
        info.slotCount = count;
        return info;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Appends each cause in the chain with its own trace. Frames shared at the tail with the
     * enclosing trace are dropped, like the JVM's "... n more" form.
     */
    static void appendCauseTrace(StringBuilder builder,
                                 StackTraceElement[] enclosingTrace,
                                 Throwable cause, int depth) {

        while (true) {
            StackTraceElement[] causeTrace = cause.getStackTrace();
            int last = -1 + causeTrace.length;
            int enclosingLast = -1 + enclosingTrace.length;
            // skip the frames shared with the enclosing trace
            while ((last >= 0) && (enclosingLast >= 0)
                    && causeTrace[last].equals(enclosingTrace[enclosingLast])) {
                last--;
                enclosingLast--;
            }
            // Caps the printed frames at 51, indexes 0 through 50.
            if (last > 50)
                last = 50;
            builder.append("Caused by : " + cause
                    + "\r\n");
            for (int n = 0; n <= last; n++)
                builder.append("\t" + causeTrace[n]
                        + "\r\n");

            // Called with depth 1 from reportCrash, this prints at most five causes, since the
            // fifth reaches depth 5 and returns.
            if ((depth >= 5) || (cause.getCause() == null))
                return;

            depth++;

            enclosingTrace = causeTrace;
            cause = cause.getCause();
        }
    }

    // builds the crash report and hands it to the worker handler
    static void reportCrash(Throwable throwable) {
        int maxTraceCount = 50;
        if (initialized) {
            EventData crashInfo = new EventData();
            crashInfo.timestamp = System.currentTimeMillis();
            StringBuilder msg = new StringBuilder();
            msg.append(throwable.toString()).append("\r\n");
            StackTraceElement[] elements = throwable.getStackTrace();
            // The top-level trace keeps at most 50 frames.
            int count = elements.length > maxTraceCount ? maxTraceCount : elements.length;

            for (int i = 0; i < count; i++) {
                msg.append("\t" + elements[i] + "\r\n");
            }

            Throwable cause = throwable.getCause();
            if (cause != null) {
                appendCauseTrace(msg, elements, cause, 1);
            }

            crashInfo.stackTrace = msg.toString();
            // Walks to the deepest cause; the summary is based on that root.
            while (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }

            StackTraceElement[] rootTrace = throwable.getStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(throwable.getClass().getName()).append(":");
            // Summary is the root class name plus up to three top frames, each followed by ":", so
            // equal crashes give equal digests.
            for (int j = 0; j < 3; j++) {
                if (j < rootTrace.length) {
                    sb.append(rootTrace[j].toString()).append(":");
                }
            }

            crashInfo.crashSummary = DeviceUtil.digest(sb.toString());
            // Queued as code 4 rather than stored here, so storage runs on the handler thread like
            // every other record.
            Message crashMessage = Message.obtain(HandlerHolder.getHandler(), 4, crashInfo);
            HandlerHolder.getHandler().sendMessage(crashMessage);
        }
    }

    public static void onActivityResume(Activity activity) {
        TaskExecutor.execute(new ActivityResumeTask(activity));
    }

    public static void onActivityPause(Activity activity) {
        TaskExecutor.execute(new ActivityPauseTask(activity));
    }

    static boolean isProfileSet(Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx);
        // True unless the stored flag is 0, which only clearProfile writes; an absent key defaults
        // to 1.
        return getLong2("pref.profile.key", 1L) != 0L;
    }

    static void clearProfile() {
        putLong2("pref.profile.key", 0);
    }
}
