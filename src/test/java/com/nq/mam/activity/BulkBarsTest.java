package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nq.mdm.service.ServerFixture;
import com.nq.mdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.adminplugin.AdminPluginStandIn;

/** "Update all" and "install all" from their bars, through 1008 and the batch service actions. */
@RunWith(RobolectricTestRunner.class)
public class BulkBarsTest {

    private ServerFixture host;
    private AdminPluginStandIn plugin;

    @Before
    public void setUp() throws Exception {
        host = ServerFixture.store();
        plugin = host.bindAdminPlugin();
        host.inFront(host.app.getPackageName());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private View barButton(final MAMMainActivity activity, int tab, final int id) throws Exception {
        activity.findViewById(tab).performClick();
        host.await(() -> activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.VISIBLE);
        return activity.findViewById(id);
    }

    @Test
    public void updateAllDownloadsAndInstallsEveryUpdate() throws Exception {
        host.notes.status = 2;
        MAMMainActivity activity = Robolectric.buildActivity(MAMMainActivity.class).setup().get();
        host.await(() -> host.app.getRunningApps().size() == 1);
        barButton(activity, R.id.to_update_label, R.id.updateall_button).performClick();
        host.await(() -> plugin.installed.contains(String.valueOf(host.notes.id)));
        assertTrue(host.app.getRemovedApps().isEmpty());
    }

    @Test
    public void installAllDownloadsAndInstallsEveryWaitingApp() throws Exception {
        host.mail.status = 3;
        MAMMainActivity activity = Robolectric.buildActivity(MAMMainActivity.class).setup().get();
        host.await(() -> host.app.getUpdatableApps().size() == 1);
        barButton(activity, R.id.my_app_label, R.id.installall_button).performClick();
        host.await(() -> plugin.installed.contains(String.valueOf(host.mail.id)));
        assertEquals(1, host.app.getHiddenApps().size());
    }
}
