/*
 * Routes taps on the settings list by row position. Rows 0 to 2 open the web activity with a title
 * and a URL built from the server IP. Row 3 opens About, row 4 checks for updates, and rows 5 and
 * 6 open test screens. Rows 0 to 3 also log a click event with a label.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nq.mdm.R;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.StatisticsProxy;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions outside 0 to 6 do nothing, so the list order must match these cases.
        switch (position) {
        default:
      	  return;
        case 0:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "help");
    	  intent.setClass(this.activity.context, MDMWebActivity.class);
    	  intent.putExtra(DeviceConstants.EXTRA_TITLE_KEY, this.activity.getString(R.string.help_title));
    	  // The URL resource is formatted with the server IP as its only argument, so the page
    	  // address follows the configured server.
    	  intent.putExtra(DeviceConstants.EXTRA_URL_KEY, this.activity.context.getString(R.string.help_url, new Object[] { MdmUtils.getServerIp(this.activity.context) }));
    	  this.activity.startActivity(intent);
    	  return;
        case 1:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "license");
    	  intent.setClass(this.activity.context, MDMWebActivity.class);
    	  intent.putExtra(DeviceConstants.EXTRA_TITLE_KEY, this.activity.getString(R.string.license_title));
    	  intent.putExtra(DeviceConstants.EXTRA_URL_KEY, this.activity.context.getString(R.string.license_url, new Object[] { MdmUtils.getServerIp(this.activity.context) }));
    	  this.activity.startActivity(intent);
    	  return;
        case 2:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "support");
    	  intent.setClass(this.activity.context, MDMWebActivity.class);
    	  intent.putExtra(DeviceConstants.EXTRA_TITLE_KEY, this.activity.getString(R.string.support_title));
    	  intent.putExtra(DeviceConstants.EXTRA_URL_KEY, this.activity.context.getString(R.string.support_url, new Object[] { MdmUtils.getServerIp(this.activity.context) }));
    	  this.activity.startActivity(intent);
    	  return;
        case 3:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "about");
    	  intent.setClass(this.activity.context, AboutActivity.class);
    	  this.activity.startActivity(intent);
    	  return;
      case 4:
    	  // No intent is used here; the update check is handed to SettingActivity.
    	  SettingActivity.checkUpdate( this.activity);
    	  return;
    case 5:
    	  intent.setClass(this.activity.context, SpeedTestActivity.class);
    this.activity.startActivity(intent);
    return;
    case 6:
    	  intent.setClass(this.activity.context, MDMTestActivity.class);
    	  // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It lets the stored context start the
    	  // activity even when that context is not an Activity.
    	  intent.setFlags(268435456);
    this.activity.context.startActivity(intent);
    return;
      }
	}
}
