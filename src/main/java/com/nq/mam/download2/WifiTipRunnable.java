/*
 * Opens AlertPushWifiTipActivity with type 1. FLAG_ACTIVITY_NEW_TASK lets it start from a
 * non-activity context; WifiTipCheckThread posts it when pending push apps exist.
 */
package com.nq.mam.download2;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AlertPushWifiTipActivity;

final class WifiTipRunnable implements Runnable {
	final WifiTipCheckThread owner;
	private final Context context;
	WifiTipRunnable(WifiTipCheckThread owner, Context context){
		this.owner = owner;
		this.context = context;
	}
	public final void run() {
		Intent intent = new Intent(context, AlertPushWifiTipActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 1);
		
		context.startActivity(intent);
	}
}
