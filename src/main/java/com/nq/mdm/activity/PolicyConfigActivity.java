/*
 * Lists policy records from the content provider at ProviderUris.policyInfoUri. PolicyListAdapter
 * binds four columns to four views in each row. The cursor is opened in onCreate, kept in a field
 * and closed in onDestroy.
 */
package com.nq.mdm.activity;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.adapter.PolicyListAdapter;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.control.StatisticsProxy;

public class PolicyConfigActivity extends ListActivity {
	Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);

		((TextView) findViewById(R.id.title_top)).setText(getString(R.string.version_policy));

		TextView emptyView = (TextView) findViewById(R.id.net_error_loadbutton);
		ListView listView = getListView();
		// This text view is shown in place of the list when the query yields no rows.
		listView.setEmptyView(emptyView);

		// A null projection returns every column, including the four bound below.
		cursor = getContentResolver().query(ProviderUris.policyInfoUri,
				null, null, null, null);


		// Columns map to view ids by position: FLOW_NUM to policy, NAME to policy_extra,
		// IS_REMOVABLE to policy_value and REMOVAL_PWD to policy_desc.
		setListAdapter(new PolicyListAdapter(this, cursor,
				new String[]{"FLOW_NUM", "NAME", "IS_REMOVABLE", "REMOVAL_PWD"},
				new int[]{R.id.policy, R.id.policy_extra, R.id.policy_value, R.id.policy_desc}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ContentResolver.query can return null, so the cursor is closed only when one was
		// obtained.
		if (cursor != null) {
			cursor.close();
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
