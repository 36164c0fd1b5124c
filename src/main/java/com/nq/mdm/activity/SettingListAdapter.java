/*
 * SimpleAdapter for the settings list that fixes the row layout to setting_list_item. getView adds
 * nothing over the base class, and the activity reference is only stored.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;

import com.nq.mdm.R;

public final class SettingListAdapter extends SimpleAdapter {
	final SettingActivity activity;

	public SettingListAdapter(SettingActivity activity,
			Context context, List data, String[] from,
			int[] to) {
		super(context, data, R.layout.setting_list_item, from,
				to);
		this.activity = activity;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
