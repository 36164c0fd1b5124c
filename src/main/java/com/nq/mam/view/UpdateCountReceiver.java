/*
 * Updates the update-all header with the "num" extra of count broadcasts and shows or hides the
 * bar to match. A missing extra reads as 0.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nq.mam.R;

final class UpdateCountReceiver extends BroadcastReceiver {
	final UpdateAllView updateAllView;

	UpdateCountReceiver(UpdateAllView updateAllView) {
		this.updateAllView = updateAllView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 可升级的APK数目
		int num = intent.getIntExtra("num", 0);
		// The count is appended in brackets after the header string. For example, num 3 gives the
		// header followed by "(3)", and num 0 gives "(0)" just before the bar is hidden.
		updateAllView.countText.setText(context.getString(R.string.mam_update_header) + "(" + num + ")");
		// 数量为零，则隐藏提示栏
		if (num == 0) {
			updateAllView.hideContainer();
			updateAllView.updateAllButton.setVisibility(View.GONE);
		} else {
			updateAllView.showContainer();
			updateAllView.updateAllButton.setVisibility(View.VISIBLE);
		}
	}
}
