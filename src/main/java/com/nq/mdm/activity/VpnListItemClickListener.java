/*
 * Opens a screen for the tapped row: position 0 opens the policy list and position 1 opens
 * settings. Each logs a labelled click event first.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nq.mdm.control.StatisticsProxy;

final class VpnListItemClickListener implements
		AdapterView.OnItemClickListener {
	final VpnListActivity activity;

	VpnListItemClickListener(VpnListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {

		Intent intent = new Intent();
		switch (position) {
		// Positions past 1 do nothing, so the rows must stay in this order.
		default:
			return;
		case 0:
			StatisticsProxy.onEventWithLabel(this.activity
					.getApplicationContext(), "click_settings", "policy_list");

		        intent.setClass(this.activity.context, PolicyConfigActivity.class);
		        this.activity.startActivity(intent);
			return;
		case 1:
			StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "more");
			intent.setClass(this.activity.context, SettingActivity.class);
			this.activity.startActivity(intent);
			return;
		}

	}
}
