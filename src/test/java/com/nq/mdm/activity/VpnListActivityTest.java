package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.service.ServerFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.adminplugin.AdminPluginStandIn;

/** The VPN tab: the profiles of the vpnlist table, switched on and off through the admin plug-in. */
@RunWith(RobolectricTestRunner.class)
public class VpnListActivityTest {
    private MAMApp app;
    private AdminPluginStandIn plugin;

    @Before
    public void setUp() {
        app = (MAMApp) RuntimeEnvironment.getApplication();
        // rows as the push engine writes them
        insertProfile("office");
        insertProfile("lab");
    }

    private void insertProfile(String name) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", name);
        cv.put("TYPE", "PPTP");
        cv.put("SERVER", "127.0.0.1");
        cv.put("STATUS", "0");
        app.getContentResolver().insert(ProviderUris.vpnListUri, cv);
    }

    /** The plug-in, installed as another app and bound as the system would. */
    private void installPlugin() {
        plugin = ServerFixture.installAdminPlugin(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(VpnListActivity activity, int position) {
        return activity.listAdapter.getView(position, null, activity.listView);
    }

    private static String state(VpnListActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.connection_state)).getText().toString();
    }

    @Test
    public void listsTheProfiles() {
        VpnListActivity activity = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        idle();
        assertEquals(2, activity.listAdapter.getCount());
        View first = row(activity, 0);
        assertEquals("office", ((TextView) first.findViewById(R.id.vpn_list_item_name)).getText().toString());
        assertEquals("Disconnected", state(activity, 0));
        assertEquals("lab", ((TextView) row(activity, 1).findViewById(R.id.vpn_list_item_name)).getText().toString());
    }

    @Test
    public void withThePluginBoundTheTabSettlesOnOneStatePerProfile() {
        installPlugin();
        // opened without setup()'s idle; each profile's status check binds the plug-in and unbinds once
        // (run bounded: a loop fails instead of hanging)
        Robolectric.buildActivity(VpnListActivity.class).create().start().resume();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        int states = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            states += "vpn.connectivity".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(2, states);
    }

    @Test
    public void connectsAndDisconnectsAProfile() {
        installPlugin();
        // credentials pushed with the profile, as the push engine stores them
        ContentValues cv = new ContentValues();
        cv.put("USER_NAME", "alice");
        cv.put("PWD", "secret");
        cv.put("REMEMBER_PWD", "1");
        app.getContentResolver().update(ProviderUris.vpnListUri, cv, "NAME=?", new String[] { "office" });
        VpnListActivity activity = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        idle();

        ((ToggleButton) row(activity, 0).findViewById(R.id.vpn_toggle)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("alice", ((EditText) dialog.findViewById(R.id.user_name)).getText().toString());
        assertEquals("secret", ((EditText) dialog.findViewById(R.id.password)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("CONNECTED", plugin.vpnStates.get("office"));
        assertEquals("Connected", state(activity, 0));
        assertEquals("Disconnected", state(activity, 1));

        ((ToggleButton) row(activity, 0).findViewById(R.id.vpn_toggle)).performClick();
        idle();
        assertEquals("IDLE", plugin.vpnStates.get("office"));
        assertEquals("Disconnected", state(activity, 0));
    }

    @Test
    public void refreshShowsThePluginsStates() throws Exception {
        installPlugin();
        VpnListActivity activity = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        idle();
        // connected elsewhere (e.g. before the tab was opened); the tab still shows it off
        com.nq.mdm.vpn2.VpnProfile profile = new com.nq.mdm.vpn2.VpnProfile("k");
        profile.name = "lab";
        profile.username = "bob";
        profile.password = "pw";
        app.getAdminService().addVpnProfile(profile);
        idle();
        ContentValues cv = new ContentValues();
        cv.put("STATUS", "0");
        app.getContentResolver().update(ProviderUris.vpnListUri, cv, null, null);

        new VpnRefreshRunnable(activity).run();
        idle();
        assertEquals("Connected", state(activity, 1));
        assertEquals("Disconnected", state(activity, 0));
    }

    @Test
    public void withoutThePluginTheNoticeShowsAndTheSwitchResets() {
        VpnListActivity activity = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        idle();
        ToggleButton toggle = (ToggleButton) row(activity, 0).findViewById(R.id.vpn_toggle);
        toggle.performClick();
        assertEquals(activity.getString(R.string.vpn_admin_unavailable), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(toggle.isChecked());
    }
}
