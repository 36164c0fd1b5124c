/*
 * Asks the user to confirm installing pushed apps, in one of two modes chosen by the integer
 * "type" extra. Type 1 reads pending push records from the database, converts each to an AppInfo
 * and deletes it, then offers install through WifiTipInstallClickListener. Type 2 takes a
 * parcelable list already carried in the intent and hands it to PushAppInstallClickListener. Any
 * other type, or a missing intent, finishes the activity.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.dao.PushAppDao;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.network.response.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AlertPushWifiTipActivity extends Activity {

	private final String tag = "AlertPushWifiTipActivity";
	Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this.getApplicationContext();

		if (getIntent() == null) {
			finish();
			return;
		}
		// -1 is the default when "type" is absent, so a missing extra and an explicit -1 both end
		// the activity.
		int type = getIntent().getIntExtra("type", -1);
		Logger.logDebug(tag, "type = " + type);
		if (type == -1) {
			finish();
			return;
		}
		if (type == 1) {
			showPendingPushes();
		} else if (type == 2) {
			// In this branch a missing or empty list returns without calling finish, so the
			// activity stays open with no dialog.
			if (!getIntent().hasExtra("push_list")) {
				return;
			}
			ArrayList pushList = getIntent().getParcelableArrayListExtra(
					"push_list");
			if (pushList == null || pushList.size() <= 0) {
				return;
			}

			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.title_info)
					.setMessage(R.string.activity_alert_push_wifi_info)
					.setNegativeButton(R.string.cancel,
							new WifiTipCancelClickListener(this))
					.setPositiveButton(R.string.confirm,
							new PushAppInstallClickListener(this, pushList))
					.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			finish();
		}

	}

	/**
	 * Drains the push table. Each record is copied into the AppInfo array at the same index and
	 * deleted as it is read, so a record is offered only once. The DAO is closed on both the empty
	 * and the non-empty path.
	 */
	private void showPendingPushes() {
		PushAppDao appInfoDao = DaoFactory.getAppInfoDao(appContext);
		if (appInfoDao == null) {
			finish();
			return;
		}
		List<PushAppInfoModel> pushModelList = appInfoDao.loadAll();
		if (pushModelList != null && pushModelList.size() > 0) {
			AppInfo[] pushList = new AppInfo[pushModelList.size()];
			for (int i = 0; i < pushModelList.size(); i++) {
				AppInfo info = new AppInfo();
				PushAppInfoModel model = pushModelList.get(i);
				info.appId = model.getAppId();
				info.extraInfo = model.getExtraInfo();
				info.url = model.getUrl();
				info.version = model.getVersion();
				pushList[i] = info;
				appInfoDao.delete(model);
			}
			appInfoDao.close();

			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.title_info)
					.setMessage(R.string.activity_alert_push_wifi_info)
					.setNegativeButton(R.string.cancel,
							new WifiTipCloseListener(this))
					.setPositiveButton(R.string.confirm,
							new WifiTipInstallClickListener(this, pushList))
					.create();
			// Touches outside the dialog do not dismiss it, so the user must choose cancel or
			// confirm.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			appInfoDao.close();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsProxy.onResume(this);
	}
}
