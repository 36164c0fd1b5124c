package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.mdm.service.ServerFixture;
import com.nq.mdm.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The store tab as the user reaches it, against the management-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MAMMainActivityTest {

    private ServerFixture host;
    private ActivityController<MAMMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        host = ServerFixture.store();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        host.stop();
    }

    private MAMMainActivity open() {
        controller = Robolectric.buildActivity(MAMMainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void tabsLoadTheirOwnClassesAndTheLabelsFollowTheChosenTab() throws Exception {
        final MAMMainActivity activity = open();
        // in-house (class 1) and third-party (class 2) tabs each list their own apps
        host.await(() -> host.app.getInstalledApps().size() == 1 && host.app.getPendingApps().size() == 1);
        assertEquals("Notes", ((Map) host.app.getInstalledApps().get(0)).get("name"));
        assertEquals("com.example.notes", ((Map) host.app.getInstalledApps().get(0)).get("packageName"));
        assertEquals("Mail", ((Map) host.app.getPendingApps().get(0)).get("name"));
        // no app waits for an update or an install: the status tabs stay empty
        assertEquals(0, host.app.getRunningApps().size());

        activity.thirdTab.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.thirdTab.isSelected());
        assertFalse(activity.innerTab.isSelected());
    }

    @Test
    public void categoryPickedFromThePanelNarrowsTheList() throws Exception {
        host.server.addApp("com.example.chat", "Chat", "1.0", 1, 1);
        MAMMainActivity activity = open();
        host.await(() -> host.app.getInstalledApps().size() == 2 && host.app.getPendingApps().size() == 1);
        // the category box of the in-house page (the pager's page 0)
        List<View> pages = ReflectionHelpers.getField(activity, "tabViews");
        final AutoCompleteTextView box = (AutoCompleteTextView) pages.get(0).findViewById(R.id.search_box);
        host.await(() -> box.getAdapter().getCount() == 3);
        // entries: all, Office, Tools; the button opens the drop-down and then names the pick
        Button button = (Button) ((View) box.getParent()).findViewById(R.id.allsearchbtn);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals("Tools", button.getText().toString());
        assertEquals("", box.getText().toString());
        host.await(() -> host.app.getInstalledApps().size() == 1);
        assertEquals("Notes", ((Map) host.app.getInstalledApps().get(0)).get("name"));
        assertEquals(1, host.app.getPendingApps().size());
    }

    @Test
    public void serverErrorLeavesTheListOnItsRetryText() throws Exception {
        host.server.stop();
        MAMMainActivity activity = open();
        final TextView status = (TextView) activity.findViewById(R.id.statusText);
        final String retry = activity.getString(R.string.txtStatusListRetry);
        host.await(() -> retry.equals(status.getText().toString()));
        assertEquals(0, host.app.getInstalledApps().size());
    }

    @Test
    public void offlineShowsRetryAndDisabledStoreShowsItsMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        MAMMainActivity offline = open();
        ViewGroup container = (ViewGroup) offline.findViewById(R.id.main_view_container);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        assertTrue(offline.findViewById(R.id.retry_textview).isClickable());
        assertEquals(0, offline.viewPager.getAdapter().getCount());
        controller.destroy();
        controller = null;

        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("mam_disabled", true).commit();
        MAMMainActivity disabled = Robolectric.buildActivity(MAMMainActivity.class).setup().get();
        assertEquals(disabled.getString(R.string.mam_not_opened),
                ((TextView) disabled.findViewById(R.id.main_message)).getText().toString());
        assertEquals(View.GONE, disabled.findViewById(R.id.retry_textview).getVisibility());
    }
}
