package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.mdmserver.MdmServerStandIn;

/** Settings rows: each row opens what its click case opens; check for update against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private MdmServerStandIn server;
    private SettingActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ServerFixture(app).server;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.opt_list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent click(int row) {
        shadowOf(list).performItemClick(row);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    private String title(int row) {
        return ((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.setting_list_item_title)).getText().toString();
    }

    @Test
    public void eachRowOpensTheScreenItNames() {
        assertEquals(7, list.getAdapter().getCount());
        Intent help = click(0);
        assertEquals(MDMWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(title(0), help.getStringExtra(DeviceConstants.EXTRA_TITLE_KEY));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/mdm/help.html",
                help.getStringExtra(DeviceConstants.EXTRA_URL_KEY));
        assertEquals(AboutActivity.class.getName(), click(3).getComponent().getClassName());
        assertEquals(activity.getString(R.string.speed_test), title(5));
        assertEquals(SpeedTestActivity.class.getName(), click(5).getComponent().getClassName());
        assertEquals(MDMTestActivity.class.getName(), click(6).getComponent().getClassName());
    }

    @Test
    public void checkForUpdateOffersTheServersNewerRelease() throws Exception {
        server.setRelease(2, "2.0", "faster sync");
        shadowOf(list).performItemClick(4);
        ServerFixture.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.upgrade_check_new_version)));
        assertTrue(message, message.endsWith("faster sync"));
    }
}
