package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.DownloadThread;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.HttpSender;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.BackgroundExecutor;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.adminplugin.AdminPluginStandIn;
import standin.mdmserver.MdmServerStandIn;

/**
 * The management-server stand-in on 127.0.0.1 (ephemeral port) with pref server_ip pointing at it
 * and this device registered on it, as after RegisterTask. store() adds what the app store runs on.
 */
public final class ServerFixture {
    /** The fixture whose FileDownloadService await hands the started intents to. */
    private static ServerFixture store;

    public final MAMApp app;
    public final MdmServerStandIn server;
    public final String uid;
    /** After store(): the catalogue's apps and the download service. */
    public MdmServerStandIn.App mail;
    public MdmServerStandIn.App notes;
    public FileDownloadService service;
    private int startId;

    public ServerFixture(Application app) throws Exception {
        this.app = (MAMApp) app;
        // as in a new process: no order counts yet as a quick repeat of the last test's
        ReflectionHelpers.setStaticField(OperatorOrderExecutor.class, "lastExecuteFlag", 0);
        // request bodies read the battery state from the sticky broadcast, as on a device
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", 2));
        server = new MdmServerStandIn(0);
        server.addUser("alice", "pw-hash");
        server.start();
        pointAt(app, server.getPort());
        ContentValues values = new ContentValues();
        values.put("user_name_key", "alice");
        values.put("user_password_key", "pw-hash");
        PolicyHolder reply = new AccountProcessor(app).sendRequest(3001, new ApiRequestContext(values), null);
        assertEquals(1, reply.status.code);
        MdmUtils.saveAccountInfo(reply, app);
        uid = reply.status.userId;
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(app);
        prefs.putBoolean("register_divice_complete", Boolean.TRUE);
    }

    /**
     * The store started as on a device: on Wi-Fi, a small catalogue (Mail, third-party, in category 1;
     * Notes, in-house, in category 2), and FileDownloadService created once and bound as the system would (its binder
     * handed to every bindService, the started intents delivered to it by await).
     */
    public static ServerFixture store() throws Exception {
        ServerFixture host = new ServerFixture(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        host.server.addCategory(1, "Office");
        host.server.addCategory(2, "Tools");
        host.mail = host.server.addApp("com.example.mail", "Mail", "1.0", 1, 2);
        host.notes = host.server.addApp("com.example.notes", "Notes", "2.0", 2, 1);
        host.service = Robolectric.buildService(FileDownloadService.class).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, FileDownloadService.class), host.service.onBind(null));
        store = host;
        return host;
    }

    /** A network info named as the system names it. */
    private static NetworkInfo network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** As on a cold start: the address comes from pref server_ip. */
    public static void pointAt(Context app, int port) {
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(app);
        pref.putString("server_ip", "127.0.0.1:" + port);
        MdmUtils.setServerAddress("", null);
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
    }

    /** The admin plug-in installed as another app, its binder handed to bindService as the system would. */
    public static AdminPluginStandIn installAdminPlugin(Application app) {
        AdminPluginStandIn plugin = Robolectric.buildService(AdminPluginStandIn.class).create().get();
        ComponentName component = new ComponentName("com.nq.mdm.admin", AdminPluginStandIn.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.nq.mdm.admin.aidlservice"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nq.mdm.admin.aidlservice").setComponent(component), component,
                plugin.onBind(null));
        return plugin;
    }

    /** The admin plug-in installed and bound. */
    public AdminPluginStandIn bindAdminPlugin() {
        AdminPluginStandIn plugin = installAdminPlugin(app);
        app.bindAdminService();
        shadowOf(Looper.getMainLooper()).idle();
        return plugin;
    }

    /** The task on top, as getRunningTasks reports it. */
    public void inFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Hands the intents started for FileDownloadService to the one instance. */
    private void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && FileDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** Lets the reports still in flight (download threads, then the operator queue) end before the server stops. */
    public void stop() {
        if (store == this) {
            store = null;
            service.onDestroy();
        }
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof DownloadThread) {
                    thread.join(10000);
                }
            }
            drainOperatorQueue();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    /** Waits up to 10 s for the operator queue to run what was queued before; true if it did. */
    public static boolean drainOperatorQueue() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        BackgroundExecutor.execute(drained::countDown);
        return drained.await(10, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper (and the store's started services) until the condition holds, while
     * background threads answer.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            if (store != null) {
                store.deliverStarts();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
