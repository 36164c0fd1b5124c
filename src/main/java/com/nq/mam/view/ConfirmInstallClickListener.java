/*
 * Positive button of the dialog that InstallAllHandler shows when AppUtil.needsWifiDownload is
 * true. It repeats the handler's direct start sequence: it marks the view as installing, replaces
 * MAMApp's hidden-app list with the given list, and starts FileDownloadService with action 7 and
 * isUpdate false. A long toast then confirms the first step.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.service.FileDownloadService;
import com.nq.mdm.control.Logger;

import java.util.List;

/**
 * 一键安装对话框监听器
 */
final class ConfirmInstallClickListener implements DialogInterface.OnClickListener {
	final InstallAllHandler handler;
	
	/** 需要安装的APP列表 */
	private final List list;

	ConfirmInstallClickListener(InstallAllHandler handler, List list) {
		this.handler = handler;
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 替换之前的安装列表
		InstallAllView installAllView = handler.installAllView;
		// Set before the service starts, so the next button press takes the cancel branch in
		// InstallAllClickListener.
		installAllView.installing = true;
		final MAMApp app = (MAMApp) installAllView.activity.getApplicationContext();
		app.getHiddenApps().clear();
		app.getHiddenApps().addAll(list);
		// 启动批量安装
		Context context = installAllView.activity;
		Logger.logDebug("AppUtil", "startBatchInstall ");
		Intent intent = new Intent(context, FileDownloadService.class);
		intent.putExtra("action", 7);
		intent.putExtra("isUpdate", false);
		context.startService(intent);
		Toast.makeText(installAllView.activity,
				installAllView.activity.getString(R.string.mam_installall_toast_install_step1), Toast.LENGTH_LONG)
				.show();
	}
}
