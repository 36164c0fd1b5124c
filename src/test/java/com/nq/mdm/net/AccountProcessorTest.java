package com.nq.mdm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.Message2;
import com.nq.mdm.network.response.model.Option;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.mdmserver.MdmServerStandIn;

/**
 * The management-server jobs, each sent through AccountProcessor with the values the app's tasks
 * put, against the server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountProcessorTest {

    private Application app;
    private MdmServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Request bodies read the battery state from the sticky broadcast, as on a device.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", 2));
        server = new MdmServerStandIn(0);
        server.addUser("alice", "pw-hash");
        server.start();
        pointAt(server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As RegisterClickListener does after the user types the server address. */
    private static void pointAt(int port) {
        MdmUtils.setServerAddress("127.0.0.1", String.valueOf(port));
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
    }

    private PolicyHolder send(int command, ApiRequestContext request) {
        return new AccountProcessor(app).sendRequest(command, request, null);
    }

    /** RegisterTask's 3001, then the saved client id as every later request carries it. */
    private String register() {
        ContentValues values = new ContentValues();
        values.put("user_name_key", "alice");
        values.put("user_password_key", "pw-hash");
        PolicyHolder reply = send(3001, new ApiRequestContext(values));
        assertEquals(1, reply.status.code);
        MdmUtils.saveAccountInfo(reply, app);
        return reply.status.userId;
    }

    /** The bag the tasks build: flow number and the saved client id. */
    private ApiRequestContext params(int command) {
        return MdmUtils.buildParams(app, command);
    }

    @Test
    public void registerChecksThePasswordAndSavesTheAccount() {
        ContentValues wrong = new ContentValues();
        wrong.put("user_name_key", "alice");
        wrong.put("user_password_key", "other");
        assertEquals(3, send(3001, new ApiRequestContext(wrong)).status.code);

        ContentValues values = new ContentValues();
        values.put("user_name_key", "alice");
        values.put("user_password_key", "pw-hash");
        PolicyHolder reply = send(3001, new ApiRequestContext(values));
        assertEquals(1, reply.status.code);
        assertEquals(server.devices().get(0).uid, reply.status.userId);
        assertEquals("alice", reply.profile.userName);
        assertEquals(reply.status.userId, reply.resource.userName);
    }

    @Test
    public void initialiseThenDeviceInfoAndUpdates() {
        String uid = register();
        assertEquals(1, send(3101, params(3101)).status.code);
        assertTrue(server.device(uid).initialised);

        ApiRequestContext traffic = params(3004);
        traffic.values.put("Date", "2026-01-01 08:00:00");
        traffic.values.put("WifiTolKB", 300);
        traffic.values.put("CeluarTolKB", 40);
        assertEquals(1, send(3004, traffic).status.code);
        ApiRequestContext update = params(3102);
        update.values.put("ClientIP", "");
        assertEquals(1, send(3102, update).status.code);

        PolicyHolder info = send(3002, params(3002));
        assertEquals(1, info.status.code);
        assertEquals("alice", info.profile.userName);
        assertEquals(300, info.range.wifiTolerance);
        assertEquals(40, info.range.celluarTolerance);
    }

    @Test
    public void messagesAreListedAndMarkedRead() {
        register();
        server.addMessage("Hello", "First");
        server.addMessage("Policy", "Second");
        ApiRequestContext list = params(4010);
        list.values.put("MessageStatus", "10");
        list.values.put("RowNum", 20);
        list.values.put("MinId", -1);
        PolicyHolder reply = send(4010, list);
        assertEquals(2, reply.batch.items.size());
        Message2 newest = (Message2) reply.batch.items.get(0);
        assertEquals("Policy", newest.title);
        assertEquals("0", newest.status);

        ApiRequestContext read = params(4011);
        read.values.put("Uuid", newest.uuid);
        read.values.put("MessageStatus", "1");
        assertEquals(1, send(4011, read).status.code);
        assertEquals("1", server.messages().get(1).status);
    }

    @Test
    public void appStoreListDetailAndCategories() {
        register();
        server.addCategory(7, "Office");
        server.addApp("com.example.mail", "Mail", "2.0", 7, 1);
        server.addApp("com.example.maps", "Maps", "1.1", 8, 1);

        ApiRequestContext list = params(1001);
        list.values.put("Class", 1);
        list.values.put("CateId", 7);
        list.values.put("StartIdx", 0);
        list.values.put("RowNum", 20);
        PolicyHolder reply = send(1001, list);
        assertEquals(1, reply.group.total);
        AppInfo mail = (AppInfo) reply.group.items.get(0);
        assertEquals("com.example.mail", mail.packageName);

        ApiRequestContext detail = params(1002);
        detail.values.put("Class", 2);
        detail.values.put("AppId", mail.appId);
        AppInfo info = (AppInfo) send(1002, detail).group.apps.get(0);
        assertEquals("Mail", info.name);
        assertEquals("com.example.mail", info.versionInfo);

        ApiRequestContext categories = params(1003);
        categories.values.put("Class", 1);
        Option office = (Option) send(1003, categories).items.get(0);
        assertEquals(7, office.code);
        assertEquals("Office", office.label);
    }

    @Test
    public void signInChecksThePassword() {
        register();
        ApiRequestContext ok = params(3801);
        ok.values.put("loginId", "alice");
        ok.values.put("password", "pw-hash");
        ok.values.put("reAuthFlag", "0");
        assertEquals(1, send(3801, ok).status.code);
        ApiRequestContext wrong = params(3802);
        wrong.values.put("loginId", "alice");
        wrong.values.put("password", "nope");
        wrong.values.put("reAuthFlag", "1");
        assertEquals(3, send(3802, wrong).status.code);
    }

    @Test
    public void pushFeedbackCarriesItsFlowNumber() {
        register();
        // As PushFeedbackThread fills it.
        ApiRequestContext feedback = MdmUtils.buildParams(app, 9);
        feedback.values.put("flow_num_key", "17");
        feedback.values.put("cmd", 14);
        feedback.values.put("Result", 1);
        assertEquals(1, send(9, feedback).status.code);
        assertEquals("14/17/1", server.feedback().get(0));
    }

    @Test
    public void noReplyGivesTheConnectionErrorPlaceholder() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        pointAt(port);
        PolicyHolder reply = send(3002, params(3002));
        assertEquals(20, reply.status.code);
        assertNull(reply.profile);
    }
}
