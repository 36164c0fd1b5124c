package com.nq.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nq.mdm.R;
import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.StatisticsProxy;

/**
 * Handles settings rows by position; the order of the rows must match these cases.
 */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity paramSettingActivity) {
		this.activity = paramSettingActivity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        Intent localIntent = new Intent();
        // Positions outside 0 to 6 do nothing.
        switch (paramInt) {
        default:
      	  return;
        case 0:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "help");
    	  localIntent.setClass(this.activity.context, MDMWebActivity.class);
    	  localIntent.putExtra(DeviceConstants.EXTRA_TITLE_KEY, this.activity.getString(R.string.help_title));
    	  // The web page URL is a string resource formatted with the current server IP, so it
    	  // follows the configured server.
    	  localIntent.putExtra(DeviceConstants.EXTRA_URL_KEY, this.activity.context.getString(R.string.help_url, new Object[] { MdmUtils.getServerIp(this.activity.context) }));
    	  this.activity.startActivity(localIntent);
    	  return;
        case 1:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "license");
    	  localIntent.setClass(this.activity.context, MDMWebActivity.class);
    	  localIntent.putExtra(DeviceConstants.EXTRA_TITLE_KEY, this.activity.getString(R.string.license_title));
    	  localIntent.putExtra(DeviceConstants.EXTRA_URL_KEY, this.activity.context.getString(R.string.license_url, new Object[] { MdmUtils.getServerIp(this.activity.context) }));
    	  this.activity.startActivity(localIntent);
    	  return;
        case 2:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "support");
    	  localIntent.setClass(this.activity.context, MDMWebActivity.class);
    	  localIntent.putExtra(DeviceConstants.EXTRA_TITLE_KEY, this.activity.getString(R.string.support_title));
    	  localIntent.putExtra(DeviceConstants.EXTRA_URL_KEY, this.activity.context.getString(R.string.support_url, new Object[] { MdmUtils.getServerIp(this.activity.context) }));
    	  this.activity.startActivity(localIntent);
    	  return;
        case 3:
      	  StatisticsProxy.onEventWithLabel(this.activity.getApplicationContext(), "click_settings", "about");
    	  localIntent.setClass(this.activity.context, AboutActivity.class);
    	  this.activity.startActivity(localIntent);
    	  return;
      // Row 4 is handed to the activity as is.
      case 4:
    	  SettingActivity.checkUpdate( this.activity);
    	  return;
    case 5:
    	  localIntent.setClass(this.activity.context, SpeedTestActivity.class);
    this.activity.startActivity(localIntent);
    return;
    case 6:
    	  localIntent.setClass(this.activity.context, MDMTestActivity.class);
    	  // This row starts through the context with FLAG_ACTIVITY_NEW_TASK.
    	  localIntent.setFlags(268435456);
    this.activity.context.startActivity(localIntent);
    return;
      }
	}
}
