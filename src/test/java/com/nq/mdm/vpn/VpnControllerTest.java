package com.nq.mdm.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.vpn.model.VpnConfig;
import com.nq.mdm.vpn.model.VpnProfile2;
import com.nq.mdm.service.ServerFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.adminplugin.AdminPluginStandIn;

/** VPN profiles of the vpnlist table connected, disconnected and checked through the admin plug-in. */
@RunWith(RobolectricTestRunner.class)
public class VpnControllerTest {
    private MAMApp app;
    private AdminPluginStandIn plugin;
    private VpnController controller;

    @Before
    public void setUp() throws Exception {
        // VpnManager is a process singleton holding the application of the test that made it
        java.lang.reflect.Field instance = VpnManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (MAMApp) RuntimeEnvironment.getApplication();
        // the plug-in, installed as another app and bound as the system would
        plugin = ServerFixture.installAdminPlugin(app);
        app.bindAdminService();
        idle();
        controller = new VpnController(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row as the push engine writes it. */
    private String insertProfile(String name) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", name);
        cv.put("TYPE", "L2TP_IPSEC_PSK");
        cv.put("SERVER", "127.0.0.1");
        cv.put("STATUS", "0");
        Uri uri = app.getContentResolver().insert(ProviderUris.vpnListUri, cv);
        return uri.getLastPathSegment();
    }

    private VpnConfig config(String id, String name, String user, String password) {
        VpnConfig config = new VpnConfig(id, name, "127.0.0.1");
        config.setType("L2TP_IPSEC_PSK");
        config.setUsername(user);
        config.setPassword(password);
        config.setSavePassword(Boolean.TRUE);
        return config;
    }

    /** States of the named profile in the vpn.connectivity broadcasts sent so far. */
    private List<String> broadcastStates(String name) {
        List<String> states = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("vpn.connectivity".equals(intent.getAction())
                    && name.equals(intent.getStringExtra("profile_name"))) {
                states.add(ConnectionStateParser.parseState(intent) + "/" + intent.getIntExtra("err", -1));
            }
        }
        return states;
    }

    @Test
    public void connectsAndDisconnectsAProfile() {
        String id = insertProfile("office");

        controller.connect(config(id, "office", "alice", "secret"));
        idle();
        assertEquals("CONNECTED", plugin.vpnStates.get("office"));
        assertEquals("127.0.0.1", plugin.vpns.get(id).server);
        assertEquals(2, plugin.vpns.get(id).type);
        // the credentials are kept on the row
        Cursor c = app.getContentResolver().query(ProviderUris.vpnListUri,
                new String[] { "USER_NAME", "PWD" }, "_id=?", new String[] { id }, null);
        c.moveToFirst();
        assertEquals("alice", c.getString(0));
        assertEquals("secret", c.getString(1));
        c.close();

        controller.disconnect();
        idle();
        assertEquals("IDLE", plugin.vpnStates.get("office"));
        assertEquals("[CONNECTING/0, CONNECTED/0, IDLE/0]", broadcastStates("office").toString());
    }

    @Test
    public void failedConnectIsRetriedThenReported() {
        String id = insertProfile("office");

        controller.connect(config(id, "office", "alice", ""));
        idle();
        // four retries after the first refusal, then the notice
        assertEquals(5, plugin.vpnConnects.size());
        assertEquals(app.getString(com.nq.mdm.R.string.vpn_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(VpnProfile2.IDLE.name(), plugin.vpnStates.get("office"));
    }

    @Test
    public void checkStatusReportsEachProfilesState() {
        String office = insertProfile("office");
        insertProfile("lab");
        controller.connect(config(office, "office", "alice", "secret"));
        idle();
        shadowOf(app).clearBroadcastIntents();

        controller.checkStatus();
        idle();
        assertEquals("[CONNECTED/0]", broadcastStates("office").toString());
        assertEquals("[IDLE/0]", broadcastStates("lab").toString());
    }
}
