/*
 * Routes a search or view intent to the matching screen and finishes. ACTION_SEARCH forwards the
 * SearchManager.QUERY text as "keyWord" to AppSearchResultActivity, and ACTION_VIEW forwards the
 * intent's data string as "id" to AppDetailActivity.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;

public class AppSearchJumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		System.out.println(intent.getAction());
        String action = intent.getAction();
        Logger.logDebug("AppSearchJumpActivity", action);
        // An intent with any other action starts nothing, and this activity is not finished.
        if(Intent.ACTION_SEARCH.equals(action)) {
            String keyWord = intent.getStringExtra(SearchManager.QUERY);
            Intent intentAction = new Intent(this, AppSearchResultActivity.class);
            intentAction.putExtra("keyWord", keyWord);
            startActivity(intentAction);
            finish();
        } else if(Intent.ACTION_VIEW.equals(action)) {
            // The whole data string becomes the app id, without being parsed.
            String id = intent.getDataString();
            Logger.logDebug("AppSearchJumpActivity", "打开程序,id:" + id);
            Intent intentAction = new Intent(this, AppDetailActivity.class);
            intentAction.putExtra("id", id);
            startActivity(intentAction);
            finish();
        }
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
