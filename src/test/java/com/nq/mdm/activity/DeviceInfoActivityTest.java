package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.nq.mdm.R;
import com.nq.mdm.service.ServerFixture;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.mdmserver.MdmServerStandIn;

/** Device info: 3002 against the server stand-in, the error text and the retry button, the unbound device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    private MdmServerStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noAnswerShowsRetryThenTheServersTrafficFigures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ServerFixture(app).server;
        server.devices().get(0).wifiKb = 2048;
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ServerFixture.pointAt(app, closed);
        // The storage bars read the volumes as a device reports them.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 250);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 900, 900);

        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        ServerFixture.await(() -> activity.retryButton.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.device_info_load_failed), activity.loadingText.getText().toString());

        ServerFixture.pointAt(app, server.getPort());
        activity.retryButton.performClick();
        ServerFixture.await(() -> activity.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // Wi-Fi 2048 KB is split into number and unit; no cellular traffic shows "0" "MB".
        assertTrue(activity.freeSizeView.getText().toString().startsWith("2"));
        assertEquals("MB", activity.percentView.getText().toString());
        assertEquals("0", activity.totalSizeView.getText().toString());
        assertEquals("MB", activity.usedSizeView.getText().toString());
    }

    @Test
    public void deviceTheServerNoLongerKnowsIsResetAndOffersRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ServerFixture(app).server;
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(app);
        pref.putString("user_id", "U-unbound");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 250);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 900, 900);

        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        ServerFixture.await(() -> activity.retryButton.getVisibility() == View.VISIBLE);
        // 3002 answered 4 (unknown device): the account is cleared and the app told to exit.
        ServerFixture.await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.nq.mdm.broadcast.exit".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("", pref.getString("user_id"));
    }
}
