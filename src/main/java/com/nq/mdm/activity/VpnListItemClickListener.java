package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nq.mdm.control.StatisticsProxy;

/**
 * Position 0 opens the policy list, 1 opens settings, others do nothing.
 */
final class VpnListItemClickListener implements
		AdapterView.OnItemClickListener {
	final VpnListActivity activity;

	VpnListItemClickListener(VpnListActivity paramVpnListActivity) {
		this.activity = paramVpnListActivity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {

		Intent localIntent = new Intent();
		switch (paramInt) {
		default:
			return;
		case 0:
			StatisticsProxy.onEventWithLabel(this.activity
					.getApplicationContext(), "click_settings", "policy_list");

		        localIntent.setClass(this.activity.context, PolicyConfigActivity.class);
		        this.activity.startActivity(localIntent);
			return;
		case 1:
			StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "more");
			localIntent.setClass(this.activity.context, SettingActivity.class);
			this.activity.startActivity(localIntent);
			return;
		}

	}
}
