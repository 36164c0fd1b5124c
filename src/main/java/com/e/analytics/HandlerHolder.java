package com.e.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dallanor.packer.BinaryWriter;
import com.jalravia.agent.model.GisInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Owns the agent's handler thread, on which every stored record is written, and the upload of
 * what is stored.
 */
final class HandlerHolder {
    private static Handler handler;
    private static HandlerHolder instance;

    static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AnalyticsAgent");
            thread.start();
            handler = new MessageHandler(thread.getLooper());
        }
        return handler;
    }

    static synchronized HandlerHolder getInstance() {
        if (instance == null) {
            instance = new HandlerHolder();
        }
        return instance;
    }

    /**
     * Posts one MessagePack array to the URL of the application meta-data TD_UPLOAD_URL:
     * [appKey, AppProfile, DeviceInfo, GisInfo or nil, sessions, crashes, the day's pending data
     * or nil] (sessions and crashes as EventStore.pack writes them). On HTTP 200 the packed
     * records are deleted and the send time saved. Runs on the handler thread.
     */
    void flush() {
        Context context = AnalyticsAgent.getContext();
        if (context == null)
            return;
        HttpURLConnection connection = null;
        try {
            String url = AnalyticsAgent.getBundleValue(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData, "TD_UPLOAD_URL");
            if (TextUtils.isEmpty(url))
                return;
            EventStore.init(context);
            Long[][] pending = AnalyticsAgent.pendingData;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BinaryWriter writer = new BinaryWriter(bytes);
            writer.packArrayHeader(7);
            writer.pack(AnalyticsAgent.getAppKey());
            writer.writePackable(AnalyticsAgent.buildAppInfo());
            writer.writePackable(AnalyticsAgent.buildDeviceInfo());
            writer.writePackable(lastLocation(context));
            long[] packed = EventStore.pack(writer);
            if (pending == null) {
                writer.packNil();
            } else {
                writer.packArrayHeader(pending.length);
                for (Long[] row : pending) {
                    writer.packArrayHeader(row.length);
                    for (Long value : row) {
                        if (value == null) {
                            writer.packNil();
                        } else {
                            writer.pack(value.longValue());
                        }
                    }
                }
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes.toByteArray());
            } finally {
                AnalyticsAgent.closeQuietly(out);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return;
            EventStore.clear(packed);
            AnalyticsAgent.saveSendTime(System.currentTimeMillis());
            if (pending != null) {
                AnalyticsAgent.saveSendDay();
            }
        } catch (Throwable t) {
            // Nothing is deleted; the records go with the next send.
        } finally {
            if (connection != null)
                connection.disconnect();
            EventStore.flush();
        }
    }

    private static GisInfo lastLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null)
                return null;
            GisInfo gis = new GisInfo();
            gis.longitude = location.getLongitude();
            gis.latitude = location.getLatitude();
            return gis;
        } catch (Throwable t) {
            return null;
        }
    }
}
