package com.nq.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.nq.mdm.activity.MDMSplashActivity;
import com.nq.mdm.activity.MainTabActivity;
import com.nq.mdm.activity.RegisterActivity;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.PasswordHasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.mdmserver.MdmServerStandIn;

/**
 * Starts the program in its host (see README): Robolectric creates MAMApp from the manifest and launches the
 * launcher activity, with the management-server stand-in on loopback. The device-admin prompt is accepted as a user
 * would; with -Dstart.user and -Dstart.password the registration form is filled and sent, and the main tabs show
 * their current tab (home). Each screen reached is printed with its visible text and saved as target/start/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        String user = System.getProperty("start.user", "");
        String password = System.getProperty("start.password", "");
        MdmServerStandIn server = new MdmServerStandIn(0);
        if (!user.isEmpty()) {
            server.addUser(user, PasswordHasher.hash(password));
        }
        server.start();
        try {
            Activity splash = Robolectric.buildActivity(MDMSplashActivity.class).setup().get();
            show(splash);
            Intent prompt = shadowOf(splash).getNextStartedActivity();
            System.out.println("system screen: " + prompt.getAction());
            // the user accepts the device-admin prompt and comes back to the splash
            DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
            splash.recreate();
            Activity screen = follow(splash);
            if (screen instanceof RegisterActivity && !user.isEmpty()) {
                ((EditText) screen.findViewById(R.id.name_id)).setText(user);
                ((EditText) screen.findViewById(R.id.pwd_id)).setText(password);
                ((EditText) screen.findViewById(R.id.confirmpwd_id)).setText("127.0.0.1");
                ((EditText) screen.findViewById(R.id.regcode_id)).setText(String.valueOf(server.getPort()));
                screen.findViewById(R.id.btn_login).performClick();
                screen = follow(screen);
            }
            if (screen instanceof MainTabActivity) {
                showCurrentTab(screen);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The main tabs are an ActivityGroup, whose tabs run no embedded activity in this host: the current tab's
     * content is built from the intent the tab is given, with the group as its parent, and shown once the screen
     * has the server's answer (the home screen's device name comes with 3002).
     */
    private static void showCurrentTab(Activity group) throws Exception {
        TabHost tabs = (TabHost) group.findViewById(R.id.mytabhost);
        Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
        ActivityController<? extends Activity> tab = Robolectric.buildActivity(type, content);
        shadowOf(tab.get()).setParent(group);
        Activity screen = tab.setup().get();
        TextView device = (TextView) screen.findViewById(R.id.device_name_text);
        for (int i = 0; i < 300 && device != null && device.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(screen);
    }

    /** Waits for the next screen the given one opens, shows it and returns it. */
    private static Activity follow(Activity from) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity screen = Robolectric.buildActivity(type, next).setup().get();
                show(screen);
                return screen;
            }
            Thread.sleep(50);
        }
        System.out.println("no further screen");
        return from;
    }

    private static void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        View root = screen.getWindow().getDecorView();
        collectText(root, text);
        System.out.println("screen: " + screen.getClass().getSimpleName() + text);
        File dir = new File("target/start");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(view instanceof EditText ? "[field] " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
