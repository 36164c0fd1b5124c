package com.nq.mdm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The server commands as OperatorOrderExecutor dispatches them to the tasks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private Application app;
    private ServerFixture fixture;
    private final List<Message> messages = new ArrayList<Message>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fixture = new ServerFixture(app);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void execute(int command) {
        OperatorOrderExecutor.execute(app, new Counts(command), MdmUtils.buildParams(app, command), handler);
    }

    @Test
    public void initDeviceMarksTheRegistrationComplete() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("register_divice_complete").commit();
        execute(3101);
        ServerFixture.await(() -> !messages.isEmpty());
        assertEquals(0, messages.get(0).what);
        assertTrue(fixture.server.device(fixture.uid).initialised);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("register_divice_complete", false));
    }

    @Test
    public void initDeviceRunsTheServersNextActionOnce() throws Exception {
        fixture.server.queueCommand(fixture.uid, 3114, 21);
        execute(3101);
        ServerFixture.await(() -> fixture.server.device(fixture.uid).reports.contains("3114:Profilelist"));
        // a second run would be queued on the operator thread behind the first
        assertTrue(ServerFixture.drainOperatorQueue());
        assertEquals(1, Collections.frequency(fixture.server.device(fixture.uid).reports, "3114:Profilelist"));
    }

    @Test
    public void deviceInfoForADeviceTheServerNoLongerKnowsStopsTheAgent() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", "U-gone").commit();
        execute(3002);
        ServerFixture.await(() -> !messages.isEmpty());
        assertEquals(0, messages.get(0).what);
        ServerFixture.await(() -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && MDMService.class.getName().equals(stopped.getComponent().getClassName());
        });
    }

    @Test
    public void locationIsReported() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("latitude_key", "31.2")
                .putString("longitude_key", "121.5").commit();
        execute(3005);
        ServerFixture.await(() -> "31.2".equals(fixture.server.device(fixture.uid).latitude));
        assertEquals("121.5", fixture.server.device(fixture.uid).longitude);
    }

    @Test
    public void circleStrategyIsStoredAndItsAlarmArmed() throws Exception {
        execute(3110);
        ServerFixture.await(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("onnet_stra_version", "")));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ServerFixture.await(() -> !shadowOf(am).getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getScheduledAlarms().get(0);
        assertEquals("onnet_timer_broadcast", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(60 * 60000L, alarm.interval);
    }

    @Test
    public void newerClientReleaseIsOffered() throws Exception {
        fixture.server.setRelease(99, "9.9", "Fixes");
        execute(3115);
        ServerFixture.await(() -> !messages.isEmpty());
        assertEquals(2, messages.get(0).what);
        assertTrue(messages.get(0).getData().getString("StoreURL").endsWith("/mdm/files/client.apk"));
        assertEquals("Fixes", messages.get(0).getData().getString("UpdateTipMsg"));
    }
}
