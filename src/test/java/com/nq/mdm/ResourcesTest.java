package com.nq.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resource table: the numeric ids the code names resolve to what the code expects of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void numericIdsResolveAsTheCodeUsesThem() {
        Application app = RuntimeEnvironment.getApplication();
        // MessageListAdapter inflates layout 0x7f03001b and looks up 0x7f0d0073..0x7f0d0077 in it
        View row = View.inflate(app, 0x7f03001b, null);
        for (int id = 0x7f0d0073; id <= 0x7f0d0075; id++) {
            assertNotNull(Integer.toHexString(id), (TextView) row.findViewById(id));
        }
        assertNotNull(row.findViewById(0x7f0d0076));
        assertNotNull(row.findViewById(0x7f0d0077));
        // UpgradeCheckTask formats the update-check URL 0x7f080093 with the server address
        assertEquals("http://127.0.0.1:8080/mdm/update", app.getString(0x7f080093, "127.0.0.1:8080"));
        assertEquals(app.getString(R.string.ok), app.getString(0x7f08006c));
    }
}
