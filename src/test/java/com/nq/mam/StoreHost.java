package com.nq.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nq.mam.app.MAMApp;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.HttpSender;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.adminplugin.AdminPluginStandIn;
import standin.mdmserver.MdmServerStandIn;

/**
 * What the store runs on in the tests, started as on a device: the management-server stand-in on
 * 127.0.0.1 holding a small catalogue (Notes, in-house, in category 2; Mail, third-party, in
 * category 1), a registered account, and FileDownloadService created once, bound and started as the system would (its
 * binder handed to every bindService, the started intents delivered to the same instance).
 */
public final class StoreHost {
    public final MAMApp app;
    public final MdmServerStandIn server;
    public final MdmServerStandIn.App mail;
    public final MdmServerStandIn.App notes;
    public final FileDownloadService service;
    private int startId;

    public StoreHost() throws Exception {
        app = (MAMApp) RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", 2));
        // on Wi-Fi, with the network infos named as the system names them
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        server = new MdmServerStandIn(0);
        server.addUser("alice", "pw-hash");
        server.addCategory(1, "Office");
        server.addCategory(2, "Tools");
        mail = server.addApp("com.example.mail", "Mail", "1.0", 1, 2);
        notes = server.addApp("com.example.notes", "Notes", "2.0", 2, 1);
        server.start();
        MdmUtils.setServerAddress("127.0.0.1", String.valueOf(server.getPort()));
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
        ContentValues account = new ContentValues();
        account.put("user_name_key", "alice");
        account.put("user_password_key", "pw-hash");
        PolicyHolder reply = new AccountProcessor(app).sendRequest(3001, new ApiRequestContext(account), null);
        assertEquals(1, reply.status.code);
        MdmUtils.saveAccountInfo(reply, app);

        service = Robolectric.buildService(FileDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.class), service.onBind(null));
    }

    private static NetworkInfo network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** The admin plug-in installed and bound as another app, as the system would. */
    public AdminPluginStandIn bindAdminPlugin() {
        AdminPluginStandIn plugin = new AdminPluginStandIn();
        ComponentName component = new ComponentName("com.nq.mdm.admin", AdminPluginStandIn.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.nq.mdm.admin.aidlservice"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nq.mdm.admin.aidlservice").setComponent(component), component,
                plugin.onBind(null));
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
    public void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && FileDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper and the started services while worker threads answer, up to 10 s. */
    public void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            deliverStarts();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public void stop() {
        service.onDestroy();
        server.stop();
    }
}
