package com.nq.mdm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.garravel.android.aidl.EmailAgentStandIn;
import com.garravel.android.aidl.MDMClientService;
import com.garravel.android.aidl.RegisterRequest;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.AlertPushWifiTipActivity;
import com.nq.mdm.activity.CertInstallActivity;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.HttpSender;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.nq.mdm.util.StrategyUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.adminplugin.AdminPluginStandIn;
import standin.companion.MemAppStandIn;
import standin.companion.RemoteListPluginStandIn;
import standin.mcm.McmServiceStandIn;

/**
 * Push messages as the push receivers hand them to PushExecuteService (action 1), executed by
 * PushCommandManager and fed back (command 9) through action 2 to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEngineTest {
    private Application app;
    private ServerFixture fixture;
    private PushExecuteService service;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fixture = new ServerFixture(app);
        service = Robolectric.buildService(PushExecuteService.class).create().get();
        admin = new ComponentName(app, DeviceManagerReceiver.class);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void push(String msg) {
        service.onStartCommand(new Intent(app, PushExecuteService.class).putExtra("action", 1).putExtra("msg", msg), 0, 1);
    }

    /** Hands each feedback the engine starts to the service, as Android would, until the server has this one. */
    private void awaitFeedback(final String expected) throws Exception {
        ServerFixture.await(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getIntExtra("action", 0) == 2) {
                    service.onStartCommand(started, 0, 2);
                }
            }
            return fixture.server.feedback().contains(expected);
        });
    }

    private int count(android.net.Uri uri, String where, String... args) {
        Cursor c = app.getContentResolver().query(uri, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private DevicePolicyManager dpm() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private void bind(String action, ComponentName component, IBinder binder) {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(component), component, binder);
    }

    @Test
    public void serverCommandRunsThroughOperatorOrderExecutorAndIsFedBack() throws Exception {
        // as MDMTestActivity's test push, the wrapper taken off
        push("{\"aps\" : {},\"cmd\" : [\"3010\"], \"flownum\":\"03007b14-37b6-11e2-b199-000c2943fd2b\"}");

        awaitFeedback("3010/03007b14-37b6-11e2-b199-000c2943fd2b/1");
    }

    @Test
    public void feedbackWaitsForTheServerAndIsSentWhenTheNetworkReturns() throws Exception {
        int port = fixture.server.getPort();
        MdmUtils.setServerAddress("127.0.0.1", "1");
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
        push("{'aps':{}, 'cmd':['8'], 'flownum':'retry-1'}");
        ServerFixture.await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getIntExtra("action", 0) == 2) {
                service.onStartCommand(started, 0, 2);
            }
            return service.feedbackThread != null && !service.feedbackThread.isAlive();
        });
        assertEquals(1, service.feedbackQueue.size());

        MdmUtils.setServerAddress("127.0.0.1", String.valueOf(port));
        HttpSender.clearPrimaryUrl();
        HttpSender.clearCachedUrl();
        HttpSender.clearFallbackUrl();
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        awaitFeedback("8/retry-1/1");
        ServerFixture.await(() -> service.feedbackQueue.isEmpty());
    }

    @Test
    public void wifiPolicyIsStoredAndRemovedWithItsFlowNumber() throws Exception {
        // MDMTestActivity's sample, with the XMPP wrapper PushReceiver takes off
        push("{'cmd': ['21'],'wifi': [{'hiddenNetwork': '0', 'autoJoin': '1', 'password': 'wifi-password', 'SSID': 'examplewifi', 'encryptionType': 'Any'}], 'flownum': 'd55875a2-8ffd-4da8-bbc4-5245f4d7f44d', 'name': 'Office'}");
        awaitFeedback("21/d55875a2-8ffd-4da8-bbc4-5245f4d7f44d/1");

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals(1, networks.size());
        assertEquals("\"examplewifi\"", networks.get(0).SSID);
        assertEquals("\"wifi-password\"", networks.get(0).preSharedKey);
        assertEquals(1, count(ProviderUris.policyInfoUri, "FLOW_NUM=? and NAME=?", "d55875a2-8ffd-4da8-bbc4-5245f4d7f44d", "Office"));
        assertEquals(1, count(ProviderUris.policyHistoryUri, "FLOW_NUM=? and TYPE=21", "d55875a2-8ffd-4da8-bbc4-5245f4d7f44d"));

        push("{'aps':{}, 'cmd':['9'], 'policyFlownum':'d55875a2-8ffd-4da8-bbc4-5245f4d7f44d', 'flownum':'del-1'}");
        awaitFeedback("9/del-1/1");
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertEquals(0, count(ProviderUris.policyInfoUri, null));
        assertEquals(0, count(ProviderUris.policyHistoryUri, null));
    }

    @Test
    public void restrictionPolicySwitchesCameraSdCardAndBluetoothUntilRemoved() throws Exception {
        // the plug-in is installed but not yet bound, as after the process starts: the push waits for the bind
        AdminPluginStandIn plugin = ServerFixture.installAdminPlugin(app);

        push("{\"aps\":{}, \"cmd\":[\"19\"], \"flownum\":\"r-1\", \"restriction\":{\"disableCamera\":\"1\",\"disableSdcard\":\"1\",\"disableBluetooth\":\"1\"}}");
        awaitFeedback("19/r-1/1");
        assertTrue(dpm().getCameraDisabled(admin));
        assertTrue(plugin.disabled.contains(1));
        assertTrue(plugin.disabled.contains(2));

        push("{\"aps\":{}, \"cmd\":[\"9\"], \"policyFlownum\":\"r-1\", \"flownum\":\"r-del\"}");
        awaitFeedback("9/r-del/1");
        assertFalse(dpm().getCameraDisabled(admin));
        assertTrue(plugin.disabled.isEmpty());
    }

    @Test
    public void passwordAndEncryptionPoliciesGoToTheDevicePolicyManager() throws Exception {
        push("{'aps':{}, 'cmd':['18','20'], 'flownum':'p-1', 'password':{'pwComplexity':'2','pwLength':'6'},"
                + " 'encryption':{'storageEncryption':'1'}}");
        awaitFeedback("20/p-1/1");
        assertTrue(fixture.server.feedback().contains("18/p-1/1"));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm().getPasswordQuality(admin));
        assertEquals(6, dpm().getPasswordMinimumLength(admin));
        assertTrue(dpm().getStorageEncryption(admin));
        assertEquals(1, count(ProviderUris.policyInfoUri, "FLOW_NUM=?", "p-1"));
    }

    @Test
    public void vpnProfileIsListedForTheVpnScreen() throws Exception {
        push("{'aps':{}, 'cmd':['22'], 'flownum':'v-1', 'vpn':[{'name':'corp','type':'PPTP','server':'vpn.example','username':'u','password':'p'}]}");
        awaitFeedback("22/v-1/1");
        Cursor c = app.getContentResolver().query(ProviderUris.vpnListUri, new String[] { "NAME", "SERVER", "USER_NAME" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("corp", c.getString(0));
        assertEquals("vpn.example", c.getString(1));
        c.close();
        assertEquals(1, count(ProviderUris.policyHistoryUri, "FLOW_NUM=? and TYPE=22 and NAME=?", "v-1", "corp"));
    }

    @Test
    public void adminDisabledResetsTheDevice() throws Exception {
        push("{'cmd':['21'],'wifi':[{'SSID':'w','password':''}],'flownum':'w-1'}");
        awaitFeedback("21/w-1/1");

        // as DeviceManagerReceiver.onDisabled queues it
        push("{\"aps\" : {}, \"formatSDcard\": \"0\", \"cmd\" : [\"14\"], \"flownum\":\"1\"}");
        ServerFixture.await(() -> count(ProviderUris.policyHistoryUri, null) == 0);
        ServerFixture.await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.nq.mdm.broadcast.exit".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(0, count(ProviderUris.policyInfoUri, null));
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().isEmpty());
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(app);
        assertTrue(prefs.getString("user_id") == null || prefs.getString("user_id").isEmpty());
    }

    @Test
    public void wipeGoesToTheDevicePolicyManager() throws Exception {
        push("{'aps':{}, 'cmd':['2'], 'flownum':'wipe-1'}");
        awaitFeedback("2/wipe-1/1");
        assertEquals(1, shadowOf(dpm()).getWipeCalledTimes());
    }

    @Test
    public void enterpriseWipeResetsTheDeviceAndSendsTheWipeToTheEmailAgent() throws Exception {
        // the e-mail agent app is installed, offers its service and registers with the MDM client binder
        PackageInfo info = new PackageInfo();
        info.packageName = "com.nitrodesk.mail.nitroid";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, info.packageName);
        EmailAgentStandIn agent = new EmailAgentStandIn();
        ComponentName agentService = new ComponentName(info.packageName, "com.nitrodesk.mail.AgentService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("MDMTDClient").setComponent(agentService), agentService, agent);
        IBinder client = Robolectric.buildService(MDMClientService.class).create().get().onBind(null);
        org.robolectric.shadows.ShadowBinder.setCallingUid(10123);
        EmailAgentStandIn.registerClient(client, new RegisterRequest(info.packageName, agentService.getClassName()));

        push("{'cmd':['21'],'wifi':[{'SSID':'w','password':''}],'flownum':'w-1'}");
        awaitFeedback("21/w-1/1");

        push("{'aps':{}, 'cmd':['3'], 'formatSDcard':'0', 'flownum':'ew-1'}");
        ServerFixture.await(() -> agent.commands.contains(com.garravel.android.aidl.XmlCommands.wipeCommand()));
        assertEquals(0, count(ProviderUris.policyInfoUri, null));
    }

    @Test
    public void strategyIsStoredAndCheckedByTheComplianceEngine() throws Exception {
        push("{'aps':{}, 'cmd':['8'], 'flownum':'s-1', 'violation':[{'violationId':'7','conditionType':'2',"
                + "'conditionId':'201','conditionValue':'no-such-policy','processStrategyId':'3',"
                + "'processStrategyList':[{'processActionId':'5','processDelayTime':'0'}]}]}");
        awaitFeedback("8/s-1/1");

        List rules = DaoFactory.getViolationDao(app).loadByGroup(201);
        assertEquals(1, rules.size());
        ViolationModel rule = (ViolationModel) rules.get(0);
        assertEquals(7, rule.getViolationId());
        assertEquals("no-such-policy", rule.getConditionValue());
        List actions = DaoFactory.getProcessDao(app).loadByType(rule.getId());
        assertEquals(1, actions.size());
        assertEquals(5, ((ProcessStrategyModel) actions.get(0)).getProcessActionId());
        assertEquals(1, ((ProcessStrategyModel) actions.get(0)).getStatus());

        // no policy has that flow number: the rule is violated and its action is scheduled
        StrategyUtil.checkAllCompliance(app, 201);
        assertEquals(2, ((ProcessStrategyModel) DaoFactory.getProcessDao(app).loadByType(rule.getId()).get(0)).getStatus());
    }

    @Test
    public void blackListedAppKeepsTheCameraDisabledWhileInstalled() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        push("{'cmd':['4'], 'flownum':'b-1', 'aps':{'appListId':'12','appListType':'2','appList':["
                + "{'appId':8,'packageName':'com.example.game','version':'1'}]}}");
        awaitFeedback("4/b-1/1");
        // rule 301, violation id 7 (stored under another row id): no app of black list 12 may be installed;
        // action: disable the camera at once
        push("{'aps':{}, 'cmd':['8'], 'flownum':'b-2', 'violation':[{'violationId':'7','conditionType':'3',"
                + "'conditionId':'301','conditionValue':'12','processStrategyId':'3',"
                + "'processStrategyList':[{'processActionId':'11','processDelayTime':'0'}]}]}");
        awaitFeedback("8/b-2/1");

        // the action re-checks the rule before it runs: the app is still there
        StrategyUtil.checkAllCompliance(app, 301);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dpm().getCameraDisabled(admin));

        // the 10-minute tick restores only what is no longer violated
        ServiceController<MDMService> mdm = Robolectric.buildService(MDMService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(dpm().getCameraDisabled(admin));
        mdm.destroy();
    }

    @Test
    public void requiredAppListIsStoredAndMissingAppsOffered() throws Exception {
        // off Wi-Fi, on the mobile network (infos named as the system names them): the Wi-Fi-only
        // Maps waits for the screen-on tip, Mail is offered at once
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        push("{'cmd':['4'], 'flownum':'a-1', 'aps':{'appListId':'12','appListType':'3','appList':["
                + "{'appId':5,'packageName':'com.example.mail','url':'http://127.0.0.1/mail.apk','version':'2','appName':'Mail'},"
                + "{'appId':6,'packageName':'com.example.maps','url':'http://127.0.0.1/maps.apk','version':'1','wifiDownload':1}]}}");
        awaitFeedback("4/a-1/1");

        assertNotNull(DaoFactory.getAppStrategyDao(app).query2(12, 3));
        List waiting = DaoFactory.getAppInfoDao(app).loadAll();
        assertEquals("com.example.maps", ((PushAppInfoModel) waiting.get(0)).getPakName());
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertPushWifiTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(2, tip.getIntExtra("type", -1));
        ArrayList<PushAppInfoModel> list = tip.getParcelableArrayListExtra("push_list");
        assertEquals(1, list.size());
        assertEquals("com.example.mail", list.get(0).getPakName());

        // confirmed: the download service gets Mail's package and url
        Robolectric.buildActivity(AlertPushWifiTipActivity.class, tip).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        while (download.getComponent() == null || !FileDownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.example.mail", download.getStringExtra("packageName"));
        assertEquals("http://127.0.0.1/mail.apk", download.getStringExtra("url"));
    }

    @Test
    public void companionAppsAndListPluginGetTheirSettingsThroughTheirBinders() throws Exception {
        MemAppStandIn mem = new MemAppStandIn();
        bind("com.nq.mdm.aidl.IExternalAidlServer", new ComponentName("com.nq.mem", MemAppStandIn.class.getName()),
                mem.onBind(null));
        McmServiceStandIn mcm = Robolectric.buildService(McmServiceStandIn.class).create().get();
        bind("com.nq.mcm.aidl.IAidlServer", new ComponentName("com.nq.mcm", McmServiceStandIn.class.getName()),
                mcm.onBind(null));
        RemoteListPluginStandIn plugin = new RemoteListPluginStandIn();
        bind("com.thirdparty.app.aidl.RemoteListService", new ComponentName("com.thirdparty.app", RemoteListPluginStandIn.class.getName()),
                plugin.onBind(null));
        // the binder connections are delivered on the main looper (idled by awaitFeedback) while the push thread waits
        push("{'aps':{}, 'cmd':['10'], 'flownum':'c-1', 'mem':{'name':'mail','value':5}, 'mcm':{'name':'docs','value':6},"
                + " 'remoteList':{'action':'sync','list':['a','b']}}");
        awaitFeedback("10/c-1/1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(5), mem.memPolicies.get("mail"));
        assertEquals(Integer.valueOf(6), mcm.statuses.get("docs"));
        assertEquals(java.util.Arrays.asList("a", "b"), plugin.items);
    }

    @Test
    public void certificateIsInstalledThroughTheInstallScreenAndRecorded() throws Exception {
        String data = android.util.Base64.encodeToString("cert-bytes".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        push("{'aps':{}, 'cmd':['7'], 'flownum':'cert-1', 'cert':[{'id':'9','name':'corp-ca','type':'CERT','data':'" + data + "'}]}");
        final Intent[] started = new Intent[1];
        ServerFixture.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CertInstallActivity.class.getName(), started[0].getComponent().getClassName());

        // the user confirms the system installer the screen opens
        CertInstallActivity screen = Robolectric.buildActivity(CertInstallActivity.class, started[0]).setup().get();
        Intent installer = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cert-bytes", new String(installer.getByteArrayExtra("CERT"), "UTF-8"));
        shadowOf(screen).receiveResult(installer, android.app.Activity.RESULT_OK, null);

        awaitFeedback("7/cert-1/1");
        assertEquals(1, count(ProviderUris.certHistoryUri, "CERT_ID=? and CERT_NAME=?", "9", "corp-ca"));
    }

    @Test
    public void alertRingsUntilTheUserConfirmsIt() throws Exception {
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
        push("{'cmd':['6'], 'aps':{'alert':'Please call IT'}, 'flownum':'al-1'}");
        awaitFeedback("6/al-1/1");
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Please call IT", alert.getStringExtra("alertMsg"));
        assertEquals("al-1", alert.getStringExtra("flowNum"));

        // OK stops the ring tone and reports the message handled (4011)
        Robolectric.buildActivity(AlertActivity.class, alert).setup();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please call IT", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ServerFixture.await(() -> fixture.server.lastCommand() == 4011);
    }
}
