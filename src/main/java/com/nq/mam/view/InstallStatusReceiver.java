/*
 * Listens for install and uninstall result broadcasts and acts only on those whose id matches the
 * shown app: a failed uninstall shows a toast and a successful one closes the activity, while an
 * install result sets the finish status and refreshes the buttons.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.R;
import com.nq.mam.check.StatusConsts;
import com.nq.mdm.control.Logger;

final class InstallStatusReceiver extends BroadcastReceiver {
	final AppDetailView detailView;

	InstallStatusReceiver(AppDetailView activity) {
		detailView = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("id");
		// A missing success extra counts as failure.
		boolean succ = intent.getBooleanExtra("success", false);
		String action = intent.getAction();
		if (action.equals("com.nq.mam.broadcast.appuninstallstatus")) {
			Logger.logDebug(
					"AppDetailView",
					"收到卸载结束广播,id:" + id + ",success:"
							+ succ);
			String currentId = detailView.appIdView.getText().toString();
			// currentId comes from toString and is not null, so a null id extra simply fails the
			// match.
			if (currentId.equals(id)) {
				if (!succ) {
					Toast.makeText(context,
							context.getString(R.string.notify_uninstall_fail),
							Toast.LENGTH_LONG).show();
				} else {
					detailView.activity.finish();
				}
			}
		} else if (action.equals("com.nq.mam.broadcast.appinstallstatus")) {
			if (detailView.appIdView.getText().toString().equals(id)) {
				detailView.status = StatusConsts.getFinishStatus(detailView.status, succ);
				detailView.updateButtonState();
			}
		}

	}
}
