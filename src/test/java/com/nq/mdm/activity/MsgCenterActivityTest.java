package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.R;
import com.nq.mdm.network.response.model.Message2;
import com.nq.mdm.service.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.mdmserver.MdmServerStandIn;

/** Message centre against the server stand-in: 4010 pages, 4011 read and delete. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    private MdmServerStandIn server;
    private MsgCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ServerFixture(app).server;
        for (int i = 1; i <= 25; i++) {
            server.addMessage("title " + i, "content " + i);
        }
        activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ServerFixture.await(() -> activity.msgs.size() == 20);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MdmServerStandIn.Message onServer(String uuid) {
        for (MdmServerStandIn.Message m : server.messages()) {
            if (m.uuid.equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    /** Scrolled to the top, then a finger pulled down and let go. */
    private void pullDown() {
        activity.listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        activity.listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        for (int y = 20; y <= 600; y += 20) {
            activity.listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        activity.listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    @Test
    public void pagesWithLoadMoreThenOpensAMessageAndMarksItRead() throws Exception {
        assertEquals(activity.getString(R.string.tap_to_load_more), activity.footerButton.getText().toString());
        activity.footerLayout.performClick();
        ServerFixture.await(() -> activity.msgs.size() == 25);
        assertEquals(activity.getString(R.string.nomore), activity.footerButton.getText().toString());
        assertEquals("title 1", ((Message2) activity.msgs.get(24)).title);

        Message2 first = (Message2) activity.msgs.get(0);
        activity.listView.performItemClick(null, 1, 0);
        assertEquals("title 25", activity.tab1.getText().toString());
        assertEquals(1, activity.pager.getCurrentItem());
        ServerFixture.await(() -> "1".equals(onServer(first.uuid).status));

        activity.onBackPressed();
        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void deleteAsksThenRemovesAndTellsTheServerAndRefreshReloads() throws Exception {
        Message2 first = (Message2) activity.msgs.get(0);
        HeaderViewListAdapter list = (HeaderViewListAdapter) activity.listView.getAdapter();
        View row = list.getWrappedAdapter().getView(0, null, activity.listView);
        row.findViewById(R.id.msg_item_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("title 24", ((Message2) activity.msgs.get(0)).title);
        ServerFixture.await(() -> "10".equals(onServer(first.uuid).status));

        server.addMessage("title 26", "content 26");
        pullDown();
        ServerFixture.await(() -> "title 26".equals(((Message2) activity.msgs.get(0)).title));
        assertEquals(20, activity.msgs.size());
    }
}
