package com.nq.mdm.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.admin.aidl.AdminService;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.service.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.adminplugin.AdminPluginStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The app binds the admin plug-in as MAMApp does and drives it through AidlServiceProxy. */
@RunWith(RobolectricTestRunner.class)
public class AdminPluginClientTest {

    @Test
    public void bindsThePluginAndItsNestedServicesOverTheWire() throws Exception {
        MAMApp app = (MAMApp) RuntimeEnvironment.getApplication();
        assertFalse(app.bindAdminService());
        // installed as another app with the plug-in's action, bound as the system would
        AdminPluginStandIn plugin = ServerFixture.installAdminPlugin(app);
        app.bindAdminService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.bindAdminService());
        AdminService admin = app.getAdminService();

        // restrictions: BaseRequest reads them through getStoreService().isEnabled
        plugin.disabled.add(4);
        assertFalse(admin.getStoreService().isEnabled(4));

        // APNs: PushCommandManager adds them, PolicyUtil removes them by row id
        NAPNSettings settings = new NAPNSettings();
        settings.name = "corp";
        settings.port = 8080;
        long id = admin.getPolicyService().addApn(settings);
        assertEquals("corp", plugin.apns.get(id).name);
        assertEquals(8080, plugin.apns.get(id).port);
        assertTrue(admin.getPolicyService().removeApn(id));

        // traffic list (getList)
        NNetworkStat stat = new NNetworkStat();
        stat.packageName = "a.b";
        stat.wifiRx = 100;
        stat.mobileTx = 7;
        plugin.traffic.add(stat);
        List list = admin.getList();
        assertEquals(1, list.size());
        NNetworkStat read = (NNetworkStat) list.get(0);
        assertEquals("a.b", read.packageName);
        assertEquals(100, read.wifiRx);
        assertEquals(7, read.mobileTx);
    }
}
