/*
 * Cursor adapter for the policy list. SimpleCursorAdapter binds each row first; the row's value,
 * desc, extra and name texts are then read back from its views. These texts decide whether the
 * delete button shows and fill the button's click listener.
 */
package com.nq.mdm.activity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.PasswordMode;

public final class PolicyListAdapter extends SimpleCursorAdapter {
	Context context;

	public PolicyListAdapter(Context context, Cursor cursor, String[] from, int[] to) {
		super(context, R.layout.policy_list_item, cursor, from, to);
		this.context = context;
	}
	
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		ViewGroup deleteBtn = (ViewGroup)view.findViewById(R.id.policy_delete);
		final String policyValue = ((TextView)view.findViewById(R.id.policy_value)).getText().toString();
		final String policyDesc = ((TextView)view.findViewById(R.id.policy_desc)).getText().toString();
		final String policyExtra = ((TextView)view.findViewById(R.id.policy_extra)).getText().toString();
		final String policyName = ((TextView)view.findViewById(R.id.policy)).getText().toString();
		// Rows whose value equals the NEVER code get no delete button.
		if (policyValue.equals(PasswordMode.NEVER.getCode()))
		{
			deleteBtn.setVisibility(View.GONE);
		}
		else
		{
			// Set explicitly because a recycled convertView may still be GONE from an earlier row.
			deleteBtn.setVisibility(View.VISIBLE);
		}
		// A new listener is made on each call, so a recycled row never keeps a previous row's
		// strings.
		deleteBtn.setOnClickListener(new PolicyItemClickListener(this, policyValue, policyName, policyDesc, policyExtra));
		return view;
	}
}
