package com.nq.mam.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nq.mdm.activity.AlertPushWifiTipActivity;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.receiver.ScreenReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A pushed app left waiting for Wi-Fi: screen on brings the tip up 10 s later, and Install downloads that app. */
@RunWith(RobolectricTestRunner.class)
public class WifiTipTest {

    @Test
    public void screenOnWithAPendingPushedAppShowsTheWifiTipThatInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushAppInfoModel pending = new PushAppInfoModel();
        pending.setId(7);
        pending.setPakName("com.example.docs");
        pending.setUrl("http://127.0.0.1/none.apk");
        pending.setVersion("1.0");
        DaoFactory.getAppInfoDao(app).save(pending);

        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        long end = System.currentTimeMillis() + 5000;
        // the check runs on its own thread and posts the tip to the main looper
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertPushWifiTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(1, tip.getIntExtra("type", 0));

        Robolectric.buildActivity(AlertPushWifiTipActivity.class, tip).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("7", download.getStringExtra("id"));
        assertEquals("com.example.docs", download.getStringExtra("packageName"));
        // the version comes back from the pending-app table as the string saved, not as the number 1
        assertEquals("1.0", download.getStringExtra("version"));
    }
}
