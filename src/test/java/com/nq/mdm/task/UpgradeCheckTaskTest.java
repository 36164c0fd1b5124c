package com.nq.mdm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen's update check: the server's newer release is offered in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTaskTest {
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void newerReleaseIsOffered() throws Exception {
        fixture.server.setRelease(99, "9.9", "Fixes");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpgradeCheckTask(activity).execute(new Void[0]);
        ServerFixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .endsWith("Fixes"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(0x7f08000b), shadowOf(dialog).getTitle().toString());
    }
}
