package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.nq.mdm.service.ServerFixture.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.text.format.Formatter;

import com.nq.mdm.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Speed test: 20 HTTPS request loops for 30 s, then one timed download, against loopback servers
 * the test starts; the two URL string resources are pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    private static final byte[] FILE = new byte[64 * 1024];

    /** The screen with its two URL strings pointed at this test's servers. */
    public static class OnLoopback extends SpeedTestActivity {
        static String httpsUrl;
        static String downloadUrl;
        private Resources urls;

        @Override
        public Resources getResources() {
            final Resources r = super.getResources();
            if (speedView == null) {
                return r;
            }
            if (urls == null) {
                // Same resources underneath (android-all's hidden setImpl); only the two URLs differ.
                urls = new Resources(r.getClassLoader()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.speed_test_https_url ? httpsUrl : id == R.string.speed_test_download_url ? downloadUrl : super.getString(id);
                    }
                };
                urls.setImpl(r.getImpl());
            }
            return urls;
        }
    }

    private HttpsServer https;
    private HttpServer http;
    private final AtomicInteger answered = new AtomicInteger();
    private OnLoopback activity;

    private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    @Before
    public void setUp() throws Exception {
        File store = File.createTempFile("speedtest", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "t", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype",
                "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/speedtest", ex -> {
            answered.incrementAndGet();
            reply(ex, "ok".getBytes("UTF-8"));
        });
        https.start();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/speedtest.bin", ex -> reply(ex, FILE));
        http.start();
        OnLoopback.httpsUrl = "https://127.0.0.1:" + https.getAddress().getPort() + "/speedtest";
        OnLoopback.downloadUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/speedtest.bin";

        activity = Robolectric.buildActivity(OnLoopback.class).setup().get();
        activity.findViewById(R.id.start_speed_btn).performClick();
        assertTrue(activity.progressDialog.isShowing());
    }

    @After
    public void tearDown() {
        https.stop(0);
        http.stop(0);
    }

    @Test
    public void countsAnswersForThirtySecondsThenTimesTheDownload() throws Exception {
        await(() -> answered.get() >= 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        long count = activity.elapsedTime;
        assertTrue(count >= 5);
        await(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.speed_test_result, String.valueOf(2 * count)), activity.speedView.getText().toString());
        assertTrue(activity.fileSize > 0);
        assertEquals(activity.getString(R.string.speed_test_download_speed, Formatter.formatFileSize(activity, activity.fileSize)),
                activity.sizeView.getText().toString());
    }

    @Test
    public void cancellingStopsTheTestWithoutAResult() throws Exception {
        activity.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.running);
        assertFalse(activity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.testTask);
        assertEquals("", activity.speedView.getText().toString());
    }

    @Test
    public void aTestStartedSoonAfterACancelStillRunsItsThirtySeconds() throws Exception {
        activity.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.start_speed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(activity.threadPool.isShutdown());
        assertTrue(activity.progressDialog.isShowing());
        activity.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
