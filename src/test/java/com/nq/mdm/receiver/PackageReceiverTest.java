package com.nq.mdm.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nq.mdm.dao.VpnDao;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.model.AppClassModel;
import com.nq.mdm.service.MDMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The package receiver the agent registers: a removed pushed app gets status 9 in its row. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    @Test
    public void removedPushedAppIsMarkedRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        AppClassModel pushed = new AppClassModel();
        pushed.setId(12);
        pushed.setPakName("com.example.mail");
        pushed.setSClass(1);
        VpnDao dao = DaoFactory.getHelper(app);
        dao.save(pushed);
        assertNotNull(dao.findByName("com.example.mail"));

        ServiceController<MDMService> service = Robolectric.buildService(MDMService.class).create();
        // an update sends PACKAGE_REMOVED with EXTRA_REPLACING before PACKAGE_ADDED: the app stays
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DaoFactory.getHelper(app).findByName("com.example.mail").getSClass());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(9, DaoFactory.getHelper(app).findByName("com.example.mail").getSClass());
        service.destroy();
    }
}
