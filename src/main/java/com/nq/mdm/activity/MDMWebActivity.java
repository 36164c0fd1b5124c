/*
 * Shows a web page whose URL and title arrive as intent extras under DeviceConstants keys.
 * onCreate hides the window title, sets the title text, hides the loading layout at once, and
 * loads the URL with caching off through an MdmWebViewClient built with this activity. Pause and
 * resume are reported to StatisticsProxy.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.StatisticsProxy;

public class MDMWebActivity extends Activity {
    private WebView webView;
    private TextView titleView;
    private LinearLayout titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_webshow);
        titleView = (TextView) findViewById(R.id.title_top);
        titleBar = (LinearLayout) findViewById(R.id.title_layout);

        // This default is overwritten a few lines below by the title extra.
        titleView.setText(R.string.web_default_title);
        titleBar.setOnClickListener(new CloseWebActivityListener(this));
        String title = getIntent().getStringExtra(DeviceConstants.EXTRA_TITLE_KEY);
        String url = getIntent().getStringExtra(DeviceConstants.EXTRA_URL_KEY);
        titleView.setText(title);
        // The loading layout is hidden immediately rather than waiting for the page to finish.
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.contentpage);
        
        WebSettings webSetting = webView.getSettings();
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached content.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        MdmWebViewClient webViewClient = new MdmWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        webView.loadUrl(url);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

    }
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsProxy.onPause(this);

    }



    @Override
    protected void onResume() {
        super.onResume();
        StatisticsProxy.onResume(this);
    }
}
