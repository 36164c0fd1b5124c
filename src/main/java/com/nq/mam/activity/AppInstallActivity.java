/*
 * Hands a downloaded APK to the system package installer and reports the outcome. onCreate builds
 * a file URI from DownloadDir.downloadDir, the "id" extra and ".apk", and starts it for a result
 * with request code 1. onActivityResult compares the installed version of the "packageName" extra
 * with the expected "version" extra and calls AppUtil's success or failure hook before finishing.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mam.check.DownloadDir;
import com.nq.mam.download2.AppUtil;
import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;

public class AppInstallActivity extends Activity {
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        String id = getIntent().getStringExtra("id");
        String version = getIntent().getStringExtra("version");
        Logger.logDebug("AppInstallActivity", "预期的程序版本为：" + version);
        // The installer's resultCode is not consulted; success depends only on the version now
        // installed, e.g. expected "2.1" with "2.0" installed reports failure.
        switch (requestCode) {
            case 1:
                String packageName = getIntent().getStringExtra("packageName");
                Logger.logDebug("AppInstallActivity", "packageName:" + packageName);
                String versionName = AppUtil.getVersionName(this, packageName);
                Logger.logDebug("AppInstallActivity", "安装后的程序版本为：" + versionName);
                if(version.equals(versionName)) {
                    AppUtil.onInstallSuccess(this, id);
                } else {
                    AppUtil.onInstallFailed(this, id, packageName);
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_install_layout);
        
        String id = getIntent().getStringExtra("id");
        // Without an id there is no file to install, so the activity finishes at once and reports
        // nothing.
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + DownloadDir.downloadDir + id + ".apk"),
                "application/vnd.android.package-archive");
            try {
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                Logger.logError("AppInstallActivity", e.getMessage());
                e.printStackTrace();
                AppUtil.onInstallFailed(this, id,"");
                finish();
                return;
            }
        } else {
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
