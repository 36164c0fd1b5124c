/*
 * Reacts to tab switches in the main tab activity. It logs a "click_tab" statistics event labelled
 * by tab and recolours the top bar. The my-device tab uses the green drawable, and the three other
 * known tabs use the action bar colour. A tab id that matches none of the four localized names
 * changes nothing.
 */
package com.nq.mdm.activity;

import android.widget.TabHost;

import com.nq.mdm.R;
import com.nq.mdm.control.StatisticsProxy;

final class TabChangeListener implements TabHost.OnTabChangeListener 
{
	final MainTabActivity activity;

	TabChangeListener(final MainTabActivity activity)
	{
		this.activity = activity;
	}

	public final void onTabChanged(String tabId)
	{
		// Tab ids are compared against localized string resources, so they must be created from
		// the same strings for any branch to match.
		if (this.activity.getResources().getString(R.string.navigation_my_device).equals(tabId))
		{
			StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_tab", "mydevice");
			this.activity.topBar.setBackgroundResource(R.drawable.button_top_green);
		}
		else if (this.activity.getResources().getString(R.string.navigation_conf_center).equals(tabId))
		{
			// This tab logs its own "confcenter" label, so it can be told apart from the app store
			// tab in statistics.
			StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_tab", "confcenter");
			this.activity.topBar.setBackgroundColor(this.activity.getResources().getColor(R.color.actionbar_background));
		}
		else if (this.activity.getResources().getString(R.string.navigation_app_store).equals(tabId))
		{
			StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_tab", "appstore");
			this.activity.topBar.setBackgroundColor(this.activity.getResources().getColor(R.color.actionbar_background));
		}
		else if (this.activity.getResources().getString(R.string.navigation_settings).equals(tabId))
		{
			StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_tab", "settings");
			this.activity.topBar.setBackgroundColor(this.activity.getResources().getColor(R.color.actionbar_background));
		}
	}
}
