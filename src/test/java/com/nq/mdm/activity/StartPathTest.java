package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.PasswordHasher;
import com.nq.mdm.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.mdmserver.MdmServerStandIn;

/** The program's start: splash, device-admin prompt, registration, main tabs, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Context app;
    private MdmServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100).putExtra("status", 2));
        server = new MdmServerStandIn(0);
        server.addUser("alice", PasswordHasher.hash("right"));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void grantDeviceAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
    }

    /** Runs the main looper until the condition holds; the app's own threads work meanwhile. */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private Intent nextActivity(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private RegisterActivity openRegistration() {
        Intent intent = new Intent(app, RegisterActivity.class).putExtra("result", 1).putExtra("excute_flag_key", 3001);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void submit(RegisterActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.name_id)).setText(user);
        ((EditText) activity.findViewById(R.id.pwd_id)).setText(password);
        ((EditText) activity.findViewById(R.id.confirmpwd_id)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.regcode_id)).setText(String.valueOf(server.getPort()));
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void firstRunShowsTheDeviceAdminPrompt() throws Exception {
        MDMSplashActivity splash = Robolectric.buildActivity(MDMSplashActivity.class).setup().get();
        Intent prompt = shadowOf(splash).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
        assertEquals(new ComponentName(app, DeviceManagerReceiver.class),
                prompt.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    }

    @Test
    public void grantedAdminOpensRegistrationAndStartsTheService() throws Exception {
        grantDeviceAdmin();
        MDMSplashActivity splash = Robolectric.buildActivity(MDMSplashActivity.class).setup().get();
        Intent next = nextActivity(splash);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3001, next.getIntExtra("excute_flag_key", 0));
        assertEquals(MDMService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyUserNameIsRefusedWithTheCodesMessage() throws Exception {
        RegisterActivity activity = openRegistration();
        submit(activity, "", "right");
        assertEquals(app.getString(R.string.name_empty), dialogMessage());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        final RegisterActivity activity = openRegistration();
        submit(activity, "alice", "wrong");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(app.getString(R.string.register_error_user_name), dialogMessage());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightPasswordRegistersAndOpensTheMainTabs() throws Exception {
        grantDeviceAdmin();
        final RegisterActivity activity = openRegistration();
        submit(activity, "alice", "right");
        Intent next = nextActivity(activity);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        prefs.init(app);
        assertEquals(PasswordHasher.hash("right"), prefs.getString("user_pwd"));
        assertEquals("alice", prefs.getString("user_name_key"));
        assertTrue(prefs.getBoolean("register_divice_complete", false));
        assertTrue(server.devices().get(0).initialised);
        boolean serviceStarted = false;
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null;) {
            serviceStarted |= MDMService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(serviceStarted);

        // the main tabs open on the home tab; the host runs no embedded activities, so home is built as the tab would
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.home), tabs.tabHost.getCurrentTabTag());
        tabs.tabHost.setCurrentTab(3);
        assertEquals(app.getString(R.string.vpn_touchgirl), tabs.tabHost.getCurrentTabTag());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("alice", ((TextView) home.findViewById(R.id.user_name_text)).getText().toString());

        // the sign-in dialog's one user field comes filled with that user, and signing in there succeeds
        home.findViewById(R.id.fl_sign_in).performClick();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("alice", ((EditText) signIn.findViewById(R.id.check_in_user_name)).getText().toString());
        ((EditText) signIn.findViewById(R.id.check_in_password)).setText("right");
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> home.today.equals(prefs.getString("last_signature_date_key")));

        // a second start of the registered device goes straight to the main tabs
        MDMSplashActivity splash = Robolectric.buildActivity(MDMSplashActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
    }
}
