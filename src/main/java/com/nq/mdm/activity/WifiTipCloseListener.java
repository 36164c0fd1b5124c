/*
 * Closes the Wi-Fi tip activity when a dialog button is pressed; the listener does not check which
 * button it was.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class WifiTipCloseListener implements DialogInterface.OnClickListener{

	final AlertPushWifiTipActivity activity;

	/*
	 增加监听器，点击确定按钮关闭当前页面。
	 */
	
	WifiTipCloseListener(AlertPushWifiTipActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {

		this.activity.finish();

	}

}
