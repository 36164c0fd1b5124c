package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nq.mdm.receiver.PackageReceiver;
import com.nq.mdm.receiver.ScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The background agent: what onCreate/onStart set up, onDestroy undoes. */
@RunWith(RobolectricTestRunner.class)
public class MDMServiceTest {

    private static Set<String> receivers(Application app) {
        Set<String> names = new HashSet<String>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            names.add(w.getBroadcastReceiver().getClass().getSimpleName());
        }
        return names;
    }

    private static Set<String> alarms(Application app) {
        Set<String> actions = new HashSet<String>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    @Test
    public void startsMonitorsAlarmsTimerAndPushAndStopsThemAll() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("push_type_key", 2).commit();
        ServiceController<MDMService> service = Robolectric.buildService(MDMService.class).create();

        assertTrue(receivers(app).contains(PackageReceiver.class.getSimpleName()));
        assertTrue(receivers(app).contains(ScreenReceiver.class.getSimpleName()));
        Set<String> expected = new HashSet<String>();
        expected.add("onnet_timer_broadcast");
        expected.add("setpwd_timer_broadcast");
        expected.add("manage_log_timer_broadcast");
        assertEquals(expected, alarms(app));
        // the 10-minute compliance check is pending on the main looper
        assertEquals(Duration.ofMinutes(10).toMillis(),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                        - android.os.SystemClock.uptimeMillis());

        // push type 2: the native push engine is asked to register
        service.startCommand(0, 1);
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals("com.nq.hpns.android.intent.REGISTER", register.getAction());

        service.destroy();
        assertTrue(!receivers(app).contains(PackageReceiver.class.getSimpleName()));
        assertTrue(!receivers(app).contains(ScreenReceiver.class.getSimpleName()));
        assertTrue(alarms(app).isEmpty());
        // nothing of the compliance timer is left once its 10 s stop callback ran
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
