package com.nq.mdm.aidl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps bind AidlServer and DeviceService and read the MDM settings through raw transactions. */
@RunWith(RobolectricTestRunner.class)
public class BinderServicesTest {

    private static Parcel call(IBinder binder, String descriptor, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        binder.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }

    @Test
    public void aidlServerAnswersTheSevenGetters() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_ip", "127.0.0.1:8080").putString("user_id", "u1")
                .putString("user_name_key", "alice").putString("mem_ip_key", "10.1.1.1")
                .putString("mem_prot_key", "993").putString("mem_email_key", "a@b.c")
                .putBoolean("mem_data_delievered_key", true).commit();
        IBinder binder = Robolectric.buildService(AidlServer.class).create().get()
                .onBind(new Intent("com.nq.mdm.aidl.IAidlServer"));
        String[] expected = {"127.0.0.1:8080", "u1", "alice", "10.1.1.1", "993", "a@b.c"};
        for (int code = 1; code <= 6; code++) {
            assertEquals(expected[code - 1], call(binder, "com.nq.mdm.aidl.IAidlServer", code).readString());
        }
        assertEquals(1, call(binder, "com.nq.mdm.aidl.IAidlServer", 7).readInt());
    }

    @Test
    public void deviceServiceGivesTheUserIdOnlyOnceRegistered() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", "u1").commit();
        IBinder binder = Robolectric.buildService(DeviceService.class).create().get()
                .onBind(new Intent("com.nq.mdm.aidl.IDeviceService"));
        assertEquals("", call(binder, "com.nq.mdm.aidl.IDeviceService", 2).readString());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("register_divice_complete", true).commit();
        assertEquals("u1", call(binder, "com.nq.mdm.aidl.IDeviceService", 2).readString());
        call(binder, "com.nq.mdm.aidl.IDeviceService", 1).readString();
        call(binder, "com.nq.mdm.aidl.IDeviceService", 3).readString();
    }
}
