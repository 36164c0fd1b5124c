/*
 * Shows or hides the install-all bar from the "num" extra of count broadcasts. A missing extra
 * reads as 0 and hides the bar and its button, like showEmptyView. Any other value, negative
 * included, shows both, like showListView.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class InstallCountReceiver extends BroadcastReceiver {
	final InstallAllView installAllView;

	InstallCountReceiver(InstallAllView installAllView) {
		this.installAllView = installAllView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 可安装的APK数目
		int num = intent.getIntExtra("num", 0);
		// 数量为零，则隐藏提示栏
		if (num == 0) {
			installAllView.hideContainer();
			installAllView.installAllButton.setVisibility(View.GONE);
		} else {
			installAllView.showContainer();
			installAllView.installAllButton.setVisibility(View.VISIBLE);
		}
	}
}
