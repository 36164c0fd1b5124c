/*
 * Shows search results for the "keyWord" extra. onCreate wraps the keyword in a SearchWord, pairs
 * it with a SearchRequestBuilder, and hands both to an AppListView together with the results list
 * and the list and empty-view ids. That view is rooted at the window's decor view and is set up
 * and refreshed before the search box and the two click listeners are wired. onDestroy tears the
 * list view down and clears the results list.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nq.mam.view.AppListView;
import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AppSearchResultActivity extends Activity {
    
    AppListView resultView;
    
    /**
     * Passed by reference to AppListView and cleared in onDestroy, but only after
     * resultView.onDestroy has run.
     */
    private List results = new ArrayList();
    
    EditText searchInput;
    
    private ImageButton searchButton;
    
    private ViewGroup clearLayout;
    
    SharedPreferenceUtil statsManager = SharedPreferenceUtil.getInstance();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_result);
        Window window = getWindow();
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds an
        // EditText.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String keyWord = getIntent().getStringExtra("keyWord");
        Logger.logDebug("AppSearchResultActivity", "搜索关键词：" + keyWord);
        statsManager.init(this);
        SearchWord searchWord = new SearchWord(this, (byte) 0);
        searchWord.searchWord = keyWord;
        SearchRequestBuilder builder = new SearchRequestBuilder(this);
        View view = getWindow().getDecorView();
        resultView =
            new AppListView(this,
                view,
                R.id.pullListView,
                R.id.emptyView,
                results,
                searchWord,
                builder,
                true,
                true,
                true);
        resultView.setEmptyMessage(getString(R.string.search_result_empty));
        resultView.setup();
        resultView.refresh();
        searchInput = (EditText) findViewById(R.id.search_input);
        // The search box is prefilled with the keyword behind these results, so the user sees the
        // current query and can edit it.
        searchInput.setText(keyWord);
        searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new SearchClickListener(this));
        clearLayout = (ViewGroup) findViewById(R.id.clearLayout);
        clearLayout.setOnClickListener(new FinishClickListener(this));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list's service binding and its install/uninstall receiver.
        resultView.onDestroy();
        results.clear();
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
