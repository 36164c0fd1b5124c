package com.nq.mdm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The receivers, with the broadcasts the system sends, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fixture = new ServerFixture(app);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void bootStartsTheAgentAndReportsChangedDeviceFacts() throws Exception {
        // the SIM stored at the last report is not the one in the device now
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imsi", "460001234567890").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MDMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServerFixture.await(() -> fixture.server.lastCommand() == 3102);
    }

    @Test
    public void adminDisabledStopsTheAgentAndTellsTheServer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_device_status_key", true).commit();
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
                .setComponent(new ComponentName(app, DeviceManagerReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("user_device_status_key", true));
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PushExecuteService.class.getName(), push.getComponent().getClassName());
        assertTrue(push.getStringExtra("msg").contains("\"cmd\" : [\"14\"]"));
        assertEquals(MDMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ServerFixture.await(() -> "0".equals(fixture.server.device(fixture.uid).adminStatus));
    }

    @Test
    public void failedPushEngineRegistrationIsRetried() {
        app.sendBroadcast(new Intent("com.nq.hpns.android.intent.REGISTRATION").putExtra("code", 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("com.nq.hpns.android.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void appStoreIsDisabledAndEnabledByBroadcast() {
        app.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mam_disabled", false));
        app.sendBroadcast(new Intent("com.nq.mdm.broadcast.enablemam"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mam_disabled", true));
    }
}
