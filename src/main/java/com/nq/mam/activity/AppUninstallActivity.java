/*
 * Uninstalls the app named by the "packageName" extra through the system uninstall screen and,
 * unless silent, reports the outcome for the "id" extra via AppUtil. An empty version name from
 * AppUtil.getVersionName counts as not installed, both before the uninstaller starts and after it
 * returns.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;

public class AppUninstallActivity extends Activity {

	private String packageName;
	private String appId;
	/**
	 * Set when the "type" extra is present and non-negative, e.g. type 0 makes it true while a
	 * missing extra reads as -1; when true, neither success nor failure is reported.
	 */
	private boolean silent = false;
	
	private void notifyUninstall() {
		if(!silent) {
			AppUtil.onUninstallSuccess(this, appId);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; the outcome depends only on whether the package still reports a
		// version name.
		switch(requestCode) {
			case 1:
				String versionName = AppUtil.getVersionName(this, packageName);
				if(TextUtils.isEmpty(versionName)) {
					notifyUninstall();
				} else {
					if(!silent) {
						AppUtil.onUninstallFailed(this, appId);
					}
				}
				finish();
				break;
			default: break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getStringExtra("id");
	    if(getIntent().getIntExtra("type", -1) >= 0) {
	        silent = true;
	    }
		packageName = getIntent().getStringExtra("packageName");
		Logger.logDebug("AppUninstallActivity", "卸载程序,id:" + appId + ",packageName:" + packageName);
		String versionName = AppUtil.getVersionName(this, packageName);
		if(TextUtils.isEmpty(versionName)) {
			Logger.logDebug("AppUninstallActivity", "此程序并不存在，直接返回。");
			notifyUninstall();
			finish();
			return ;
		}
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		startActivityForResult(intent, 1);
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
