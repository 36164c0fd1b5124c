package com.e.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.e.analytics.standin.AnalyticsServer;
import com.nq.mdm.control.StatisticsProxy;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The analytics agent as the screens reach it through StatisticsProxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsAgentTest {
    private Application app;
    private Activity screen;

    @Before
    public void freshProcess() throws Exception {
        // The agent's statics outlive a test in the sandbox; a new test is a new process for it.
        AnalyticsAgent.initialized = false;
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The first resume inits the agent on the executor while the handler thread opens the
        // session; init reads the stored session id, so it is let finish first (the two threads
        // are not ordered by the agent).
        CountDownLatch gate = new CountDownLatch(1);
        HandlerHolder.getHandler().post(() -> await(gate));
        StatisticsProxy.onResume(screen);
        drainExecutor();
        drainExecutor();
        gate.countDown();
        idleHandler();
    }

    @Test
    public void resumeAndPauseRecordSessionAndActivity() throws Exception {
        StatisticsProxy.onPause(screen);
        drainExecutor();
        idleHandler();
        assertEquals(AnalyticsAgent.sessionId,
                only("SELECT session_id FROM session WHERE duration IS NULL"));
        assertEquals(screen.getLocalClassName(), only("SELECT name FROM activity"
                + " WHERE duration IS NOT NULL AND session_id = '" + AnalyticsAgent.sessionId + "'"));
    }

    @Test
    public void eventsAreStoredWithTheirLabels() throws Exception {
        StatisticsProxy.onEvent(app, "login_click");
        StatisticsProxy.onEventWithLabel(app, "menu", "settings");
        drainExecutor();
        idleHandler();
        assertEquals("login_click/TCLabel,menu/settings",
                only("SELECT group_concat(event_id || '/' || label) FROM event"));
    }

    @Test
    public void uncaughtExceptionIsStoredAsCrash() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        idleHandler();
        assertTrue(only("SELECT trace FROM crash").startsWith("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void periodicSendUploadsStoredRecordsAndClearsThem() throws Exception {
        AnalyticsServer server = AnalyticsServer.start(0);
        try {
            setUploadUrl("http://127.0.0.1:" + server.port() + "/analytics/upload");
            StatisticsProxy.onEvent(app, "upload_click");
            drainExecutor();
            // the first send check runs 20 s after init
            ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
            idleHandler();
            assertFalse(server.uploads().isEmpty());
            String body = new String(server.uploads().get(0), StandardCharsets.ISO_8859_1);
            assertTrue(body.contains("upload_click"));
            assertTrue(body.contains(AnalyticsAgent.sessionId));
            assertEquals("0", only("SELECT count(*) FROM event"));
            // the open session stays, to go again with its later records
            assertEquals(AnalyticsAgent.sessionId, only("SELECT session_id FROM session"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedUploadKeepsTheRecords() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        setUploadUrl("http://127.0.0.1:" + closedPort + "/analytics/upload");
        StatisticsProxy.onEvent(app, "kept_click");
        drainExecutor();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        idleHandler();
        assertEquals("kept_click", only("SELECT event_id FROM event"));
    }

    private void setUploadUrl(String url) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TD_UPLOAD_URL", url);
    }

    private String only(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tcagent.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            assertEquals(sql, 1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }

    private static void drainExecutor() {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        await(done);
    }

    private static void idleHandler() {
        CountDownLatch done = new CountDownLatch(1);
        HandlerHolder.getHandler().post(done::countDown);
        await(done);
    }

    private static void await(CountDownLatch latch) {
        try {
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
