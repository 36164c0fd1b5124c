package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: version name, build and the server address the client uses. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionBuildAndServer() {
        SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
        pref.init(RuntimeEnvironment.getApplication());
        pref.putString("server_ip", "127.0.0.1:8080");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.labelVersion)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.labelBuild)).getText().toString().startsWith("Build 1"));
        assertEquals("127.0.0.1:8080", ((TextView) activity.findViewById(R.id.etServerName)).getText().toString());
    }
}
