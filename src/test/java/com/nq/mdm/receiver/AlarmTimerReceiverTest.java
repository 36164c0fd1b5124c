package com.nq.mdm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The strategy alarms' broadcasts run their key's work on the valid days only. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimerReceiverTest {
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

    private static String today() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
    }

    @Test
    public void onnetAlarmReportsOnlineOnAValidDay() throws Exception {
        String otherDays = "1/2/3/4/5/6/7".replace(today(), "0");
        app.sendBroadcast(new Intent("onnet_timer_broadcast").putExtra("onNetStraValidDay", otherDays));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(3001, fixture.server.lastCommand());

        app.sendBroadcast(new Intent("onnet_timer_broadcast").putExtra("onNetStraValidDay", "1/2/3/4/5/6/7"));
        ServerFixture.await(() -> fixture.server.lastCommand() == 3111);
    }
}
