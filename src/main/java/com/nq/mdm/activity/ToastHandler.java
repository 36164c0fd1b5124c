/*
 * Shows the String stored under the "result" key of a HashMap message object as a long toast
 * (duration 1). It skips messages without an object, then defers to Handler.handleMessage.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

final class ToastHandler extends Handler {
	final MDMTestActivity activity;

	ToastHandler(MDMTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		if (msg.obj != null) {
			HashMap map = (HashMap) msg.obj;
			map.get("result");
			map.get("data");
			map.get("messid");
			Toast.makeText(activity, (String) map.get("result"), 1).show();
		}
		super.handleMessage(msg);
	}
}
