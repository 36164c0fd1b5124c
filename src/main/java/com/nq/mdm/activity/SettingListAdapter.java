package com.nq.mdm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;

import com.nq.mdm.R;

/**
 * SimpleAdapter with a fixed row layout; getView only delegates to the superclass.
 */
public final class SettingListAdapter extends SimpleAdapter {
	final SettingActivity activity;

	public SettingListAdapter(SettingActivity paramSettingActivity,
			Context paramContext, List paramList, String[] paramArrayOfString,
			int[] paramArrayOfInt) {
		super(paramContext, paramList, R.layout.setting_list_item, paramArrayOfString,
				paramArrayOfInt);
		this.activity = paramSettingActivity;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		return super.getView(paramInt, paramView, paramViewGroup);
	}
}
