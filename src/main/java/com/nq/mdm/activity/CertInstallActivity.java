/*
 * Installs the certificate file named by the "cerPath" extra. It reads the file's bytes and
 * launches the system installer: KeyChain's install intent from Ice Cream Sandwich on, or the
 * certinstaller component on older versions. A CertLogcatThread runs while the installer is open,
 * and when the result arrives, the name that thread reports becomes the certificate name. Whatever
 * name remains is passed to PushCommandManager.storeRestriction in finish; it is null after a
 * failure or cancel.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChain;

import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;

import java.io.File;
import java.io.FileInputStream;

/**
 * 安装证书的界面
 * 
 */
public class CertInstallActivity extends Activity {

	private final static int INSTALL_REQUEST_CERT = 1;
	/**
	 * Started just before the installer launches, and stopped either on the installer's result or
	 * when the launch fails. Its getResult supplies the certificate name entered in the installer.
	 */
	private CertLogcatThread nameDialog = new CertLogcatThread(this, (byte) 0);
	private String certName;

	/**
	 * 读取文件的全部内容，失败时返回null
	 */
	private static byte[] readFileBytes(File file) {
		try {
			// The buffer is sized from file.length and filled by a single read. Any exception
			// yields null, which onCreate treats as a failed install.
			byte[] buf = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			fis.read(buf);
			fis.close();
			return buf;

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 结束界面前记录证书名称
	 */
	@Override
	public void finish() {
		// The exit paths in onCreate and onActivityResult all call finish. So the chosen name is
		// stored on success, and null is stored after a failure or cancel.
		PushCommandManager.storeRestriction(certName);
		super.finish();
	}

	/**
	 * 当证书参数设置页面关闭时，保存证书信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug("CerInstallActivity", "onActivityResult");
		switch (requestCode) {
		case INSTALL_REQUEST_CERT:
			// Cancel clears the name. Otherwise the thread's result replaces the name only when it
			// is not null, so the "cerName" extra stays as the fallback.
			if (resultCode == RESULT_CANCELED) {
				certName = null;
			} else {
				String str = nameDialog.getResult();
				Logger.logDebug("CerInstallActivity", "输入的证书名称：" + str);
				if (str != null) {
					certName = str;
				}
			}

			nameDialog.stopLogcat();
			this.finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Activity创建时的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent1 = getIntent();
		if (intent1 != null) {
			Intent intent = null;
			String path = intent1.getStringExtra("cerPath");
			certName = intent1.getStringExtra("cerName");
			Logger.logDebug("CerInstallActivity", "path:" + path);
			Logger.logDebug("CerInstallActivity", "certName:" + certName);
			File certFile = new File(path);
			if (certFile.exists()) {
				byte[] certData = readFileBytes(certFile);
				if (certData == null) {
					certName = null;
					this.finish();
					return;
				}
				String filename = certFile.getName();
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					intent = KeyChain.createInstallIntent();
				} else {
					intent = new Intent("/");
					intent.setComponent(new ComponentName(
							"com.android.certinstaller",
							"com.android.certinstaller.CertInstaller"));
					intent.setAction("android.intent.action.VIEW");
				}
				intent.putExtra("name", filename);
				// 根据证书类型安装
				if (filename.endsWith(".p12")) {
					intent.putExtra("PKCS12", certData);
				} else {
					intent.putExtra("CERT", certData);
				}
				// The thread starts before the installer opens, so it is already running when the
				// user types the name.
				nameDialog.start();
				try {
					startActivityForResult(intent, INSTALL_REQUEST_CERT);
				} catch (ActivityNotFoundException e) {
					Logger.logError("CerInstallActivity",
							"证书安装组件没有找到，无法安装！");
					nameDialog.stopLogcat();
					certName = null;
					this.finish();
				}
			} else {
				Logger.logError("CerInstallActivity",
						"文件不存在:" + certFile.getPath());
				certName = null;
				this.finish();
			}
		} else {
			this.finish();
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
