package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.DeviceConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: title and address from the intent, no cache, closed by the title bar. */
@RunWith(RobolectricTestRunner.class)
public class MDMWebActivityTest {

    @Test
    public void loadsThePageItIsGivenAndClosesFromTheTitleBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDMWebActivity.class)
                .putExtra(DeviceConstants.EXTRA_TITLE_KEY, "Help")
                .putExtra(DeviceConstants.EXTRA_URL_KEY, "http://127.0.0.1:8080/mdm/help.html");
        MDMWebActivity activity = Robolectric.buildActivity(MDMWebActivity.class, intent).setup().get();
        assertEquals("Help", ((TextView) activity.findViewById(R.id.title_top)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.contentpage);
        assertEquals("http://127.0.0.1:8080/mdm/help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(shadowOf(web).getWebViewClient() instanceof MdmWebViewClient);
        activity.findViewById(R.id.title_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
