package com.garravel.android.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

/** The e-mail agent app binds the MDM client service, registers, asks for its configuration and gets commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMClientServiceTest {
    static final String AGENT_PKG = "com.nitrodesk.mail.nitroid";
    static final String AGENT_CLASS = "com.nitrodesk.mail.AgentService";
    static final int AGENT_UID = 10123;

    Application app;
    EmailAgentStandIn agent;
    IBinder client;

    @Before
    public void setUp() {
        MDMClientService.registration = null;
        MDMClientService.ac = null;
        MDMClientService.agentPackage = null;
        app = RuntimeEnvironment.getApplication();
        install(AGENT_PKG, AGENT_UID);
        // the agent's own service, bound back by the client with the action it sets at registration
        agent = new EmailAgentStandIn();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("MDMTDClient").setClassName(AGENT_PKG, AGENT_CLASS),
                new ComponentName(AGENT_PKG, AGENT_CLASS), agent);
        // the agent app binds the client service the way the manifest declares it
        Intent bind = new Intent("com.garravel.android.aidl.IMDMClientService").setPackage(app.getPackageName());
        assertEquals(MDMClientService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        client = Robolectric.buildService(MDMClientService.class, bind).create().get().onBind(bind);
        ShadowBinder.setCallingUid(AGENT_UID);
    }

    void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setPackagesForUid(uid, pkg);
    }

    ServiceResponse register() throws Exception {
        ServiceResponse resp = EmailAgentStandIn.registerClient(client, new RegisterRequest(AGENT_PKG, AGENT_CLASS));
        shadowOf(Looper.getMainLooper()).idle();
        return resp;
    }

    @Test
    public void agentRegistersAndIsBoundBackWithItsRequest() throws Exception {
        assertEquals(0, register().getCode());
        assertEquals(1, agent.configurations.size());
        RegisterRequest echoed = agent.configurations.get(0);
        assertEquals(AGENT_PKG, echoed.packageName);
        assertEquals(AGENT_CLASS, echoed.className);
        assertEquals("MDMTDClient", echoed.action);
        assertEquals(1, echoed.state);
    }

    @Test
    public void registrationFromAnotherCallerOrPackageIsRefused() throws Exception {
        // the request names the agent, but another app makes the call
        install("com.example.other", 10200);
        ShadowBinder.setCallingUid(10200);
        assertEquals(1, register().getCode());
        // the caller owns the package it names, but it is not the e-mail agent
        assertEquals(1, EmailAgentStandIn.registerClient(client, new RegisterRequest("com.example.other", AGENT_CLASS)).getCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MDMClientService.registration);
        assertTrue(agent.configurations.isEmpty());
    }

    @Test
    public void agentAskingForItsConfigurationReceivesTheConfigureCommand() throws Exception {
        // what the e-mail settings (EmailConfig) of the app make of user, password, address and server
        String configure = XmlCommands.configureCommand("alice", "s3cret", "alice@mail.test", "127.0.0.1");
        register();
        assertEquals(0, EmailAgentStandIn.requestConfiguration(client).getCode());
        awaitCommands(1);
        assertEquals(configure, agent.commands.get(0));
        assertTrue(configure.contains("userid='alice'") && configure.contains("server='127.0.0.1'"));
        assertTrue(configure.contains("allowanyservercert='0'")); // the agent checks the mail server's certificate
    }

    @Test
    public void policiesAndWipeCommandsReachTheAgent() throws Exception {
        register();
        MDMClientService.sendCommand(app, XmlCommands.policiesCommand("1", "0", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        MDMClientService.sendCommand(app, XmlCommands.wipeCommand());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, agent.commands.size());
        assertTrue(agent.commands.get(0).contains("<Policy name='DisableCopyPaste' value='1'/>"));
        assertTrue(agent.commands.get(1).contains("<Command type='wipe'>"));
    }

    // the client sends the pending command from its own thread after a delay
    void awaitCommands(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (agent.commands.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
