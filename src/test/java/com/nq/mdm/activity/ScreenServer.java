package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.HttpSender;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.concurrent.Callable;

import standin.mdmserver.MdmServerStandIn;

/**
 * What the screen tests share: the management-server stand-in on 127.0.0.1 (ephemeral port) with
 * pref server_ip pointing at it and this device registered (3001, as RegisterTask does), and a
 * wait that runs the main looper while background threads answer.
 */
final class ScreenServer {

    private ScreenServer() {
    }

    static MdmServerStandIn start(Context app) throws Exception {
        // Request bodies read the battery state from the sticky broadcast, as on a device.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", 2));
        MdmServerStandIn server = new MdmServerStandIn(0);
        server.addUser("alice", "pw-hash");
        server.start();
        pointAt(app, server.getPort());
        ContentValues values = new ContentValues();
        values.put("user_name_key", "alice");
        values.put("user_password_key", "pw-hash");
        PolicyHolder reply = new AccountProcessor(app).sendRequest(3001, new ApiRequestContext(values), null);
        assertEquals(1, reply.status.code);
        MdmUtils.saveAccountInfo(reply, app);
        return server;
    }

    /** As on a cold start: the address comes from pref server_ip. */
    static void pointAt(Context app, int port) {
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(app);
        pref.putString("server_ip", "127.0.0.1:" + port);
        MdmUtils.setServerAddress("", null);
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
