package com.e.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallanor.packer.BinaryWriter;
import com.jalravia.agent.model.ActivityInfo;
import com.jalravia.agent.model.AppEvent;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Local store of sessions, activities, events and crashes until they are uploaded. Used only on
 * the agent's handler thread: init opens the database, flush closes it again.
 */
final class EventStore {
    private static final String DB_NAME = "tcagent.db";
    private static final String SESSION = "session";
    private static final String ACTIVITY = "activity";
    private static final String EVENT = "event";
    private static final String CRASH = "crash";

    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase db;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + SESSION + " (" + ColumnsContract._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, start INTEGER,"
                    + " since_previous INTEGER, network INTEGER, duration INTEGER)");
            db.execSQL("CREATE TABLE " + ACTIVITY + " (" + ColumnsContract._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, name TEXT,"
                    + " start INTEGER, refer TEXT, start_elapsed INTEGER, duration INTEGER)");
            db.execSQL("CREATE TABLE " + EVENT + " (" + ColumnsContract._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, event_id TEXT,"
                    + " label TEXT, start INTEGER, extra TEXT)");
            db.execSQL("CREATE TABLE " + CRASH + " (" + ColumnsContract._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, trace TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static void init(Context context) {
        if (db == null) {
            helper = new Helper(context);
            db = helper.getWritableDatabase();
        }
    }

    static void flush() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        db = null;
    }

    /** A session's duration is null until it ends. */
    static void startSession(String sessionId, long start, long sincePrevious, int network) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("start", start);
        values.put("since_previous", sincePrevious);
        values.put("network", network);
        db.insert(SESSION, null, values);
    }

    static void endSession(String sessionId, int durationSec) {
        ContentValues values = new ContentValues();
        values.put("duration", durationSec);
        db.update(SESSION, values, "session_id = ?", new String[] { sessionId });
    }

    /** Returns the new record's row id, -1 if it could not be stored. */
    static long startActivity(String sessionId, String name, long start, String refer,
                              long elapsedRealtime) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("name", name);
        values.put("start", start);
        values.put("refer", refer);
        values.put("start_elapsed", elapsedRealtime);
        return db.insert(ACTIVITY, null, values);
    }

    /** Sets the duration in whole seconds from the elapsed realtime at start and at end. */
    static void endActivity(long id, long elapsedRealtime) {
        db.execSQL("UPDATE " + ACTIVITY + " SET duration = (? - start_elapsed) / 1000 WHERE "
                + ColumnsContract._ID + " = ?", new Object[] { elapsedRealtime, id });
    }

    static void saveEvent(String sessionId, String eventId, String label, long start, Map extra) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("event_id", eventId);
        values.put("label", label);
        values.put("start", start);
        if (extra != null) {
            values.put("extra", new JSONObject(extra).toString());
        }
        db.insert(EVENT, null, values);
    }

    static void saveCrash(long timestamp, String trace) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("trace", trace);
        db.insert(CRASH, null, values);
    }

    /**
     * Packs two arrays: the sessions, each as [id, start, sincePrevious, network, duration (nil
     * while open), [ActivityInfo of its ended activities], [AppEvent]], and the crashes, each as
     * [timestamp, trace]. Returns the highest session, activity, event and crash row ids packed.
     */
    static long[] pack(BinaryWriter writer) throws IOException {
        long[] upTo = new long[4];
        Cursor sessions = db.query(SESSION, null, null, null, null, null, ColumnsContract._ID);
        try {
            writer.packArrayHeader(sessions.getCount());
            while (sessions.moveToNext()) {
                upTo[0] = sessions.getLong(0);
                String sessionId = sessions.getString(1);
                writer.packArrayHeader(7);
                writer.pack(sessionId);
                writer.pack(sessions.getLong(2));
                writer.pack(sessions.getLong(3));
                writer.pack(sessions.getInt(4));
                if (sessions.isNull(5)) {
                    writer.packNil();
                } else {
                    writer.pack(sessions.getInt(5));
                }
                upTo[1] = Math.max(upTo[1], packActivities(writer, sessionId));
                upTo[2] = Math.max(upTo[2], packEvents(writer, sessionId));
            }
        } finally {
            AnalyticsAgent.closeQuietly(sessions);
        }
        Cursor crashes = db.query(CRASH, null, null, null, null, null, ColumnsContract._ID);
        try {
            writer.packArrayHeader(crashes.getCount());
            while (crashes.moveToNext()) {
                upTo[3] = crashes.getLong(0);
                writer.packArrayHeader(2);
                writer.pack(crashes.getLong(1));
                writer.pack(crashes.getString(2));
            }
        } finally {
            AnalyticsAgent.closeQuietly(crashes);
        }
        return upTo;
    }

    private static long packActivities(BinaryWriter writer, String sessionId) throws IOException {
        long last = 0;
        Cursor c = db.query(ACTIVITY, null, "session_id = ? AND duration IS NOT NULL",
                new String[] { sessionId }, null, null, ColumnsContract._ID);
        try {
            writer.packArrayHeader(c.getCount());
            while (c.moveToNext()) {
                last = c.getLong(0);
                ActivityInfo activity = new ActivityInfo();
                activity.name = c.getString(2);
                activity.startTime = c.getLong(3);
                activity.refer = c.getString(4);
                activity.duration = c.getInt(6);
                writer.writePackable(activity);
            }
        } finally {
            AnalyticsAgent.closeQuietly(c);
        }
        return last;
    }

    private static long packEvents(BinaryWriter writer, String sessionId) throws IOException {
        long last = 0;
        Cursor c = db.query(EVENT, null, "session_id = ?", new String[] { sessionId }, null,
                null, ColumnsContract._ID);
        try {
            writer.packArrayHeader(c.getCount());
            while (c.moveToNext()) {
                last = c.getLong(0);
                AppEvent event = new AppEvent();
                event.id = c.getString(2);
                event.label = c.getString(3);
                event.count = 1;
                event.startTime = c.getLong(4);
                if (!c.isNull(5)) {
                    event.parameters = toMap(new JSONObject(c.getString(5)));
                }
                writer.writePackable(event);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e.toString());
        } finally {
            AnalyticsAgent.closeQuietly(c);
        }
        return last;
    }

    private static Map toMap(JSONObject json) throws org.json.JSONException {
        Map map = new HashMap();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    /**
     * Deletes what pack returned: ended sessions, ended activities, events and crashes up to the
     * given row ids. An open session stays and is packed again with its later records.
     */
    static void clear(long[] upTo) {
        db.delete(SESSION, ColumnsContract._ID + " <= ? AND duration IS NOT NULL",
                new String[] { String.valueOf(upTo[0]) });
        db.delete(ACTIVITY, ColumnsContract._ID + " <= ? AND duration IS NOT NULL",
                new String[] { String.valueOf(upTo[1]) });
        db.delete(EVENT, ColumnsContract._ID + " <= ?", new String[] { String.valueOf(upTo[2]) });
        db.delete(CRASH, ColumnsContract._ID + " <= ?", new String[] { String.valueOf(upTo[3]) });
    }
}
