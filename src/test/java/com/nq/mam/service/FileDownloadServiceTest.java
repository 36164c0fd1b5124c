package com.nq.mam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.service.ServerFixture;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.check.DownloadDir;
import com.nq.mam.download2.AppUtil;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.adminplugin.AdminPluginStandIn;
import standin.mdmserver.MdmServerStandIn;

/** Download, install, uninstall and their reports, started as the store's buttons start them. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {

    private ServerFixture host;
    private String id;
    private MdmServerStandIn.Device device;

    @Before
    public void setUp() throws Exception {
        host = ServerFixture.store();
        id = String.valueOf(host.mail.id);
        SharedPreferenceUtil.getInstance().init(host.app);
        device = host.server.device(SharedPreferenceUtil.getInstance().getString("user_id"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void downloadInstallsThroughThePluginAndReportsTheStatus() throws Exception {
        final AdminPluginStandIn plugin = host.bindAdminPlugin();
        host.inFront(host.app.getPackageName());
        AppUtil.downloadFile(host.app, id, "Mail", "com.example.mail", false, "0");
        host.await(() -> plugin.installed.contains(id));
        // installed: the success broadcast goes out and the apk is removed (the 1007 reports of
        // 6 and 7 leave from different threads, so the server may keep either last)
        host.await(() -> !new File(DownloadDir.downloadDir + id + ".apk").exists());
        Intent done = null;
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            done = "com.nq.mam.broadcast.appinstallstatus".equals(sent.getAction()) ? sent : done;
        }
        assertEquals(id, done.getStringExtra("id"));
        assertTrue(done.getBooleanExtra("success", false));
    }

    @Test
    public void downloadWhileAnotherAppIsInFrontPostsTheInstallNotification() throws Exception {
        host.inFront("com.example.other");
        AppUtil.downloadFile(host.app, id, "Mail", "com.example.mail", false, "0");
        final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.await(() -> shadowOf(nm).getNotification(10000 + host.mail.id) != null);
        File apk = new File(DownloadDir.downloadDir + id + ".apk");
        assertEquals(host.mail.file.length, apk.length());
        // downloaded, waiting for the user: 1007 reports status 6 (the earlier report 3 may reach the server later)
        final boolean[] seen = new boolean[1];
        host.await(() -> seen[0] |= Integer.valueOf(6).equals(device.appStatus.get(host.mail.id)));
    }

    @Test
    public void aChunkedDownloadWithoutContentLengthCompletes() throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            ex.getResponseBody().write(host.mail.file);
            ex.close();
        });
        files.start();
        try {
            AppUtil.forceInstall(host.app, id, "com.example.mail",
                    "http://127.0.0.1:" + files.getAddress().getPort() + "/mail.apk", "1.0");
            final boolean[] seen = new boolean[1];
            host.await(() -> seen[0] |= Integer.valueOf(6).equals(device.appStatus.get(host.mail.id)));
            assertEquals(host.mail.file.length, new File(DownloadDir.downloadDir + id + ".apk").length());
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void anUpdateCancelledWhileItsUrlIsQueriedCanBeStartedAgain() throws Exception {
        final AdminPluginStandIn plugin = host.bindAdminPlugin();
        host.inFront(host.app.getPackageName());
        synchronized (host.server) { // the 1005 URL query waits for the server until the cancel is in
            AppUtil.downloadFile(host.app, id, "Mail", "com.example.mail", true, "0");
            host.await(() -> host.app.getAppCache().containsKey(id));
            host.app.startService(new Intent(host.app, FileDownloadService.class).putExtra("action", 6));
            host.await(() -> shadowOf(host.app).peekNextStartedService() == null);
        }
        host.await(() -> !host.app.getAppCache().containsKey(id));
        AppUtil.downloadFile(host.app, id, "Mail", "com.example.mail", true, "0");
        host.await(() -> plugin.installed.contains(id));
    }

    @Test
    public void withoutThePluginTheSystemInstallerScreenOpens() {
        AppUtil.installApp(host.app, id, "com.example.mail");
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AppInstallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("id"));
    }

    @Test
    public void uninstallThroughThePluginReportsTheRemoval() throws Exception {
        final AdminPluginStandIn plugin = host.bindAdminPlugin();
        plugin.installed.add("com.example.mail");
        device.appStatus.put(host.mail.id, 1);
        AppUtil.uninstallApp(host.app, id, "com.example.mail");
        assertFalse(plugin.installed.contains("com.example.mail"));
        host.await(() -> Integer.valueOf(0).equals(device.appStatus.get(host.mail.id)));
    }
}
