/*
 * Broadcast receiver that logs a debug line and finishes the main tab activity it was built with
 * whenever it receives an intent.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.control.Logger;

final class ExitBroadcastReceiver extends BroadcastReceiver 
{
	final MainTabActivity activity;

	ExitBroadcastReceiver(final MainTabActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(final Context context, final Intent intent)
	{
		Logger.logDebug("MainTabActivity", "\u6536\u5230\u9000\u51FA\u5E7F\u64AD\uFF0C\u8FDB\u884C\u9000\u51FA\uFF01");
		this.activity.finish();
	}
}
