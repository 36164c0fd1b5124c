package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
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

import static org.robolectric.Shadows.shadowOf;

/** The management-server stand-in on 127.0.0.1 with this device registered on it, as after RegisterTask. */
public final class ServerFixture {
    public final MdmServerStandIn server;
    public final String uid;

    public ServerFixture(Application app) throws Exception {
        // request bodies read the battery state from the sticky broadcast, as on a device
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", 2));
        server = new MdmServerStandIn(0);
        server.addUser("alice", "pw-hash");
        server.start();
        MdmUtils.setServerAddress("127.0.0.1", String.valueOf(server.getPort()));
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
        ContentValues values = new ContentValues();
        values.put("user_name_key", "alice");
        values.put("user_password_key", "pw-hash");
        PolicyHolder reply = new AccountProcessor(app).sendRequest(3001, new ApiRequestContext(values), null);
        assertEquals(1, reply.status.code);
        MdmUtils.saveAccountInfo(reply, app);
        uid = reply.status.userId;
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(app);
        prefs.putBoolean("register_divice_complete", Boolean.TRUE);
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the tasks run on the operator thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
