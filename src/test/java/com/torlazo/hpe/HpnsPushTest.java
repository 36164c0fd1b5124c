package com.torlazo.hpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.torlazo.hpe.receiver.HpnsAutoStartReeceiver;
import com.torlazo.hpe.receiver.HpnsPackageReceiver;
import com.torlazo.hpe.util.HpnsTimer;

import hpns.SdkInfoServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.CommonUtils;
import unnamed.WakeLockHolder;

/**
 * The native push jobs: SDK -> com.torlazo.hpe.Service -> libhpe (the stand-in built from
 * stubs/native/hpe.c) -> the broadcasts the app's HpnsReceiver takes, observed here by a receiver
 * registered as HpnsReceiver is (registration, engine messages and RECONNECT through HpnsReceiver
 * itself run in HpnsAgentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HpnsPushTest {
    private static final int APP_ID = 1001; // manifest meta-data HPNS_APP_ID
    private Application app;
    private ServiceController<Service> service;
    private int startId;
    private final List<Intent> received = new CopyOnWriteArrayList<Intent>();
    private final BroadcastReceiver hpnsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"REGISTRATION", "UNREGISTER", "RECEIVE", "RECONNECT", "REGIDCHANGED"}) {
            filter.addAction("com.nq.hpns.android.intent." + action);
        }
        app.registerReceiver(hpnsReceiver, filter);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Hands the next intent the app sent with startService to the push service, as Android would. */
    private Intent startPushService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service start", intent);
        if (service == null) {
            service = Robolectric.buildService(Service.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        return intent;
    }

    /** Waits for the service thread's broadcast to reach the receiver on the main thread. */
    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : received) {
                if (intent.getAction().equals("com.nq.hpns.android.intent." + action)) {
                    received.remove(intent);
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    private String register() throws InterruptedException {
        SDK.onRegister(app);
        startPushService();
        Intent registration = awaitBroadcast("REGISTRATION");
        assertEquals(0, registration.getIntExtra("code", -1));
        return registration.getStringExtra("registration_id");
    }

    @Test
    public void sdkInfoIsPostedOnceAndItsIndexKept() throws Exception {
        SdkInfoServer server = new SdkInfoServer();
        int port = server.start(0);
        try {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                    .putString("HPNS_POSTINFO_URL", "http://127.0.0.1:" + port + SdkInfoServer.PATH);
            register();
            for (int i = 0; i < 500 && CommonUtils.restoreAppInfoIndex(app, APP_ID) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("1", CommonUtils.restoreAppInfoIndex(app, APP_ID));
            register();
            assertEquals(1, server.posts());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unregistrationReportsUnregister() throws Exception {
        String regId = register();
        SDK.onUnregister(app);
        startPushService();
        Intent unregister = awaitBroadcast("UNREGISTER");
        assertEquals(regId, unregister.getStringExtra("registration_id"));
        assertEquals(0, unregister.getIntExtra("code", -1));
        assertEquals("", Service.engineAdapter.nmsQueryRegIdViaAppId(APP_ID));
    }

    @Test
    public void bootStartsTheServiceAndUserPresentPassesTheNetworkState() {
        new HpnsAutoStartReeceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent check = startPushService();
        assertEquals("com.nq.hpns.android.intent.CHECK", check.getAction());
        assertEquals(2, Service.engineAdapter.nmsGetStatus()); // online

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new HpnsAutoStartReeceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(1, Service.engineAdapter.nmsGetStatus()); // offline
    }

    @Test
    public void removedMasterPackageGivesTheServiceBackToThisApp() {
        CommonUtils.storeMasterPackageName(app, "com.other.master");
        Service.disableService(app);
        new HpnsPackageReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.master")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Service.class)));
        assertEquals("com.nq.hpns.android.intent.CHECK", shadowOf(app).getNextStartedService().getAction());
        assertEquals("com.nq.hpns.android.intent.RECONNECT", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void timersFireAfterAServiceRestartUpToTheLastId() {
        ShadowAlarmManager.setAutoSchedule(true); // alarms fire as the clock passes them
        new HpnsAutoStartReeceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        startPushService();
        assertEquals(0, HpnsTimer.setTimer(3, 5)); // id 3 set before the restart as well as after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        service.destroy();
        service = null;
        new HpnsAutoStartReeceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        startPushService();
        for (int id : new int[] {3, 11}) {
            assertEquals(0, HpnsTimer.setTimer(id, 5));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // delivered and disarmed, so the timer can be set again
            assertEquals(0, HpnsTimer.setTimer(id, 5));
            HpnsTimer.killTimer(id);
        }
        // the engine sets its heart-beat timer (id 0, 300 s) again as it handles each beat
        int held = shadowOf(WakeLockHolder.instance.wakeLock).getTimesHeld();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertEquals("one handling per beat", held + 2, shadowOf(WakeLockHolder.instance.wakeLock).getTimesHeld());
    }
}
