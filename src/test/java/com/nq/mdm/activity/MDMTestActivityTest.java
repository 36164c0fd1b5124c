package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.nq.mdm.R;
import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mdmserver.MdmServerStandIn;

/** The test screen: order buttons send their commands to the server stand-in, push buttons run their sample push. */
@RunWith(RobolectricTestRunner.class)
public class MDMTestActivityTest {

    private MdmServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new ServerFixture(RuntimeEnvironment.getApplication()).server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderButtonsSendTheirCommands() throws Exception {
        MDMTestActivity activity = Robolectric.buildActivity(MDMTestActivity.class).setup().get();
        activity.findViewById(R.id.appsync).performClick();
        ServerFixture.await(() -> server.lastCommand() == 3110);
        activity.findViewById(R.id.getAppClass).performClick();
        ServerFixture.await(() -> server.lastCommand() == 1003);
    }

    @Test
    public void wifiPushButtonRunsTheSampleCommandAndReportsIt() {
        MDMTestActivity activity = Robolectric.buildActivity(MDMTestActivity.class).setup().get();
        activity.findViewById(R.id.wifispecail).performClick();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean added = false;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            added |= "\"examplewifi\"".equals(c.SSID);
        }
        assertTrue(added);
        // The result goes back through PushExecuteService (action 2) for command 21.
        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(2, feedback.getIntExtra("action", 0));
        assertEquals(21, feedback.getIntExtra("cmd", 0));
    }
}
