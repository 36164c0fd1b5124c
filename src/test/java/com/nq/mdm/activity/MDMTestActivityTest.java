package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;

import com.nq.mdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mdmserver.MdmServerStandIn;

/** The test screen's order buttons send their commands to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MDMTestActivityTest {

    private MdmServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreenServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderButtonsSendTheirCommands() throws Exception {
        MDMTestActivity activity = Robolectric.buildActivity(MDMTestActivity.class).setup().get();
        activity.findViewById(R.id.appsync).performClick();
        ScreenServer.await(() -> server.lastCommand() == 3110);
        activity.findViewById(R.id.getAppClass).performClick();
        ScreenServer.await(() -> server.lastCommand() == 1003);
    }
}
