package com.nq.mdm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.service.ServerFixture;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.torlazo.hpe.Service;
import com.torlazo.hpe.receiver.HpnsPackageReceiver;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The native push jobs end to end: HpnsReceiver.register (as MDMService calls it) -> SDK -> the push Service ->
 * libhpe (stubs/native/hpe.c) -> the broadcasts the manifest receiver HpnsReceiver takes -> the agent's 3010 report
 * to the server stand-in, PushExecuteService, and registering again on RECONNECT.
 */
@RunWith(RobolectricTestRunner.class)
public class HpnsAgentTest {
    private static final int APP_ID = 1001; // manifest meta-data HPNS_APP_ID
    private Application app;
    private ServerFixture fixture;
    private ServiceController<Service> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fixture = new ServerFixture(app);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        fixture.stop();
    }

    /**
     * Runs the main looper until the app starts a service of the given class; starts of the push Service on the
     * way are handed to it, as Android would.
     */
    private Intent awaitStart(Class<?> cls) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && intent.getComponent() != null) {
                String name = intent.getComponent().getClassName();
                if (name.equals(Service.class.getName())) {
                    if (service == null) {
                        service = Robolectric.buildService(Service.class, intent).create();
                    }
                    service.withIntent(intent).startCommand(0, ++startId);
                }
                if (name.equals(cls.getName())) {
                    return intent;
                }
            } else if (intent == null) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no start of " + cls.getName());
    }

    /** The registration id the agent stored from the REGISTRATION broadcast, once the server holds it and 3010 is marked done. */
    private String register() throws Exception {
        HpnsReceiver.register(app);
        assertEquals("com.nq.hpns.android.intent.REGISTER", awaitStart(Service.class).getAction());
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(app);
        ServerFixture.await(() -> prefs.getString("hpns_token_key") != null
                && prefs.getString("hpns_token_key").equals(fixture.server.device(fixture.uid).pushToken)
                && prefs.getInt("hpns_status_key") == 1);
        return prefs.getString("hpns_token_key");
    }

    @Test
    public void registrationIdIsStoredAndReportedToTheServer() throws Exception {
        String token = register();
        assertEquals(Service.engineAdapter.nmsQueryRegIdViaAppId(APP_ID), token);
    }

    @Test
    public void engineMessageStartsPushExecution() throws Exception {
        register();
        Service.engineAdapter.nmsSendMsgToEngine(APP_ID, "{\"cmd\" : [\"14\"]}");
        Intent push = awaitStart(PushExecuteService.class);
        assertEquals(1, push.getIntExtra("action", 0));
        assertEquals("{\"cmd\" : [\"14\"]}", push.getStringExtra("msg"));
    }

    @Test
    public void reconnectRegistersAgain() throws Exception {
        register();
        // this app becomes the master: the push Service reconnects after its delay and broadcasts RECONNECT
        new HpnsPackageReceiver().onReceive(app, new Intent("com.hpns.android.intent.MASTERCHANGED")
                .putExtra("master", app.getPackageName()).putExtra("version", 5));
        assertEquals("com.nq.hpns.android.intent.RECONNECT", awaitStart(Service.class).getAction());
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive() && looper.getThread().getName().startsWith("IntentService[HPNService")) {
                shadowOf(looper).idleFor(Duration.ofSeconds(10)); // the service thread's delay
            }
        }
        assertEquals("com.nq.hpns.android.intent.REGISTER", awaitStart(Service.class).getAction());
    }
}
