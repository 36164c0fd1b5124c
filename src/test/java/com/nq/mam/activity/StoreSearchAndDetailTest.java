package com.nq.mam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.mdm.service.ServerFixture;
import com.nq.mam.check.DownloadDir;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.nq.mdm.R;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.adminplugin.AdminPluginStandIn;
import standin.mdmserver.MdmServerStandIn;

/** Search (system search box, suggestions, results) and the detail screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchAndDetailTest {

    private ServerFixture host;

    @Before
    public void setUp() throws Exception {
        host = ServerFixture.store();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void searchFromTheSearchBoxListsTheMatches() throws Exception {
        AppSearchJumpActivity jump = Robolectric.buildActivity(AppSearchJumpActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Not")).setup().get();
        Intent results = shadowOf(jump).getNextStartedActivity();
        assertEquals(AppSearchResultActivity.class.getName(), results.getComponent().getClassName());

        AppSearchResultActivity activity = Robolectric.buildActivity(AppSearchResultActivity.class, results)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pullListView);
        host.await(() -> adapter(list).getCount() == 1);
        assertEquals("Notes", ((Map) adapter(list).getItem(0)).get("name"));
    }

    private static Adapter adapter(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void suggestionsComeFromTheLoadedListsAndOpenTheDetail() throws Exception {
        Robolectric.buildActivity(MAMMainActivity.class).setup();
        host.await(() -> host.app.getPendingApps().size() == 1);
        Uri uri = Uri.parse("content://com.nq.mam.provider.mamprovider/search_suggest_query");
        Cursor c = host.app.getContentResolver().query(uri, null, " ?", new String[] {"MAI"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Mail", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String id = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        assertEquals(String.valueOf(host.mail.id), id);
        assertNull(host.app.getContentResolver().query(uri, null, " ?", new String[] {""}, null));

        // a picked suggestion opens the app's detail, which 1002 fills
        AppSearchJumpActivity jump = Robolectric.buildActivity(AppSearchJumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(id))).setup().get();
        Intent detail = shadowOf(jump).getNextStartedActivity();
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.detail_view_name);
        host.await(() -> "Mail".equals(name.getText().toString()));
        assertEquals(String.valueOf(host.mail.id),
                ((TextView) activity.findViewById(R.id.detail_view_id)).getText().toString());
        assertEquals("stand-in", ((TextView) activity.findViewById(R.id.detail_view_developer)).getText().toString());
    }

    @Test
    public void uninstallFromTheDetailRemovesTheAppThroughThePlugin() throws Exception {
        AdminPluginStandIn plugin = host.bindAdminPlugin();
        plugin.installed.add("com.example.mail");
        SharedPreferenceUtil.getInstance().init(host.app);
        final MdmServerStandIn.Device device = host.server.device(SharedPreferenceUtil.getInstance().getString("user_id"));
        device.appStatus.put(host.mail.id, 1);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(host.app, AppDetailActivity.class).putExtra("id", String.valueOf(host.mail.id))).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.detail_view_name);
        host.await(() -> "Mail".equals(name.getText().toString()));

        detail.findViewById(R.id.detail_view_button_uninstall).performClick();
        assertFalse(plugin.installed.contains("com.example.mail"));
        // 1006 reports the removal
        host.await(() -> Integer.valueOf(0).equals(device.appStatus.get(host.mail.id)));
    }

    @Test
    public void installFromTheDetailThenCancelStopsTheDownloadAndReportsIt() throws Exception {
        Robolectric.buildActivity(MAMMainActivity.class).setup();
        host.await(() -> host.app.getInstalledApps().size() == 1);
        final String id = String.valueOf(host.mail.id);
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
                new Intent(host.app, AppDetailActivity.class).putExtra("id", id)).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.detail_view_name);
        host.await(() -> "Mail".equals(name.getText().toString()));

        detail.findViewById(R.id.detail_view_button_primary).performClick();
        detail.findViewById(R.id.detail_view_button_cancel_download).performClick();
        SharedPreferenceUtil.getInstance().init(host.app);
        final MdmServerStandIn.Device device = host.server.device(SharedPreferenceUtil.getInstance().getString("user_id"));
        // 1007 reports the cancel (4) after the start (3); nothing is left downloading
        host.await(() -> Integer.valueOf(4).equals(device.appStatus.get(host.mail.id)));
        assertFalse(host.app.getAppCache().containsKey(id));
        assertFalse(new File(DownloadDir.downloadDir + id + ".apk").exists());

        // started again (the user is elsewhere now): the download runs to its end and waits, reported as 6
        host.inFront("com.example.other");
        detail.findViewById(R.id.detail_view_button_primary).performClick();
        final File apk = new File(DownloadDir.downloadDir + id + ".apk");
        host.await(() -> Integer.valueOf(6).equals(device.appStatus.get(host.mail.id)));
        assertEquals(host.mail.file.length, apk.length());

        // another app's install result leaves the shown app's button as it was
        final TextView primary = (TextView) detail.findViewById(R.id.detail_view_button_primary);
        host.await(() -> primary.getVisibility() == View.VISIBLE);
        String shown = primary.getText().toString();
        host.app.sendOrderedBroadcast(new Intent("com.nq.mam.broadcast.appinstallstatus")
                .putExtra("id", String.valueOf(host.notes.id)).putExtra("success", true), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, primary.getText().toString());
    }
}
