package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nq.mdm.R;
import com.nq.mdm.activity.MDMTestActivity;
import com.nq.mdm.control.MdmUtils;
import com.obvivex.androidpn.NotificationService;
import com.obvivex.androidpn.server.XmppPushServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** XMPP push (push type 1) as the background agent runs it, against the push and management stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class XmppPushAgentTest {
    private Application app;
    private ServerFixture fixture;
    private XmppPushServer push;
    private MDMService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fixture = new ServerFixture(app);
        // the client reaches the push server on the management server's host, port 5222
        push = new XmppPushServer(5222);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("push_type_key", 1).commit();
        // as the system would: the push service is created and its binder handed to bindService
        NotificationService notificationService = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), notificationService.onBind(null));
        service = Robolectric.buildService(MDMService.class).create().startCommand(0, 1).get();
        // the connect task runs 10 s after onStart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long end = System.currentTimeMillis() + 15000;
        // the result is left queued for MDMServiceHandler until the main looper runs again
        while (!service.handler.hasMessages(522201) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        try {
            MdmUtils.stopPush(app);
            ServerFixture.await(() -> !push.isLoggedIn(fixture.uid));
        } finally {
            // the port is free for the next test whatever this one left
            push.close();
            fixture.stop();
        }
    }

    @Test
    public void agentLogsInToThePushServer() {
        assertTrue(service.handler.hasMessages(522201));
        assertTrue(push.isLoggedIn(fixture.uid));
    }

    @Test
    public void sendFromTheTestScreenStartsPushExecuteServiceWithTheUnwrappedMessage() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        // "send to all": bare text through the push server's send API, delivered wrapped, unwrapped by PushReceiver
        Robolectric.buildActivity(MDMTestActivity.class).setup().get().findViewById(R.id.chibutton).performClick();
        ServerFixture.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushExecuteService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("action", 0));
        assertEquals("推送中文发动机", started.getStringExtra("msg"));
    }

    @Test
    public void stopPushLogsTheDeviceOut() throws Exception {
        assertTrue(push.isLoggedIn(fixture.uid));
        MdmUtils.stopPush(app);
        ServerFixture.await(() -> !push.isLoggedIn(fixture.uid));
    }
}
