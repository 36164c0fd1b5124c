package com.nq.mdm.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.admin.aidl.AdminService;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.knox.IApn;
import com.nq.mdm.vpn2.VpnProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.adminplugin.AdminPluginStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The app binds the admin plug-in as MAMApp does and drives it under the names its callers use. */
@RunWith(RobolectricTestRunner.class)
public class AdminPluginClientTest {

    @Test
    public void bindsThePluginAndItsNestedServicesOverTheWire() throws Exception {
        MAMApp app = (MAMApp) RuntimeEnvironment.getApplication();
        AdminPluginStandIn plugin = new AdminPluginStandIn();
        // installed as another app with the plug-in's action, bound as the system would
        ComponentName component = new ComponentName("com.nq.mdm.admin", AdminPluginStandIn.class.getName());
        assertFalse(app.bindAdminService());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.nq.mdm.admin.aidlservice"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nq.mdm.admin.aidlservice").setComponent(component), component,
                plugin.onBind(null));

        app.bindAdminService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.bindAdminService());
        AdminService admin = app.getAdminService();

        // restrictions: BaseRequest reads them through getStoreService().isEnabled
        admin.getStoreService().setState(4, false);
        assertFalse(admin.getStoreService().isEnabled(4));
        assertTrue(admin.getStoreService().isEnabled(3));
        assertTrue(admin.isCameraDisabled(""));

        // APNs: PolicyUtil removes by row id through getPolicyService().removeApn
        IApn apns = admin.getPolicyService();
        NAPNSettings settings = new NAPNSettings();
        settings.name = "corp";
        settings.port = 8080;
        long id = apns.addApn(settings);
        assertEquals("corp", plugin.apns.get(id).name);
        assertEquals(8080, plugin.apns.get(id).port);
        assertTrue(admin.getPolicyService().removeApn(id));
        assertFalse(admin.getPolicyService().removeApn(id));

        // packages
        assertTrue(admin.addAllowedApps(Arrays.asList("a.b")));
        assertTrue(admin.addBlockedApps(Arrays.asList("c.d")));
        assertTrue(admin.isAppAllowed("a.b"));
        assertFalse(admin.isAppAllowed("c.d"));
        plugin.installed.add("e.f");
        assertTrue(admin.removeApp("e.f"));
        assertFalse(admin.removeApp("e.f"));

        // VPN profile parcel, and disconnect with null as VpnToggleClickListener calls it
        VpnProfile profile = new VpnProfile("k1");
        profile.server = "vpn.example";
        profile.saveLogin = true;
        admin.addVpnProfile(profile);
        assertEquals("vpn.example", plugin.vpns.get("k1").server);
        assertTrue(plugin.vpns.get("k1").saveLogin);
        admin.disconnectVpn(null);
        assertEquals(null, plugin.connectedVpn);

        // traffic list, as NetTrafficListRequest reads it
        NNetworkStat stat = new NNetworkStat();
        stat.packageName = "a.b";
        stat.wifiRx = 100;
        stat.mobileTx = 7;
        plugin.traffic.add(stat);
        List<NNetworkStat> list = admin.getList();
        assertEquals(1, list.size());
        assertEquals("a.b", list.get(0).packageName);
        assertEquals(100, list.get(0).wifiRx);
        assertEquals(7, list.get(0).mobileTx);
    }
}
