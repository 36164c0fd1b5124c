/*
 * Splash entry screen. It installs the crash reporter and keeps the screen on in full screen. It
 * enables logging from a debug resource flag and binds the admin service through the application
 * object. It then checks that the device admin receiver is active. If the receiver is not active,
 * it opens the system add-device-admin screen and sets adminRequested. onResume then skips the
 * resume that follows right after onCreate. On the next resume, after the user returns, the tasks
 * start if admin is now active, and the screen finishes if not. The started flag makes the timed
 * tasks run at most once per instance.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.activity.location.ConfigManager;
import com.nq.mdm.activity.location.CrashReporter;
import com.nq.mdm.activity.location.TaskRunner;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.EnvironmentChecker;
import com.nq.mdm.util.SharedPreferenceUtil;

public class MDMSplashActivity extends Activity {
	private ComponentName adminComponent; 
	private DevicePolicyManager policyManager; 
	private boolean adminRequested = false;
	private boolean started = false;
	
	public MDMSplashActivity() {
	}

	/**
	 * Setting started first stops a later onResume from starting the tasks a second time. It
	 * starts two runners: a sleep task of 1000 followed by SplashStartHandler, and a sleep task of
	 * 5 followed by SplashServiceHandler.
	 */
	private void startTimedTasks() {
		started = true;
		TaskRunner runner = new TaskRunner(
            TaskRunner.createSleepTask(1000L), new SplashStartHandler(this));
	    runner.start();
	    runner = new TaskRunner(
	      TaskRunner.createSleepTask(5L),
	        new SplashServiceHandler(this));
	    runner.start();
	}

	/**
	 * Returns the config manager's activation flag. When the device is not activated, it logs
	 * register info, bind info, stored user_id and the environment check result to help diagnosis.
	 * A null config manager returns false.
	 */
	static boolean isDeviceActivated(MDMSplashActivity activity) {
		ConfigManager configManager = ConfigManager.getInstance(activity.getApplicationContext());
		if (configManager != null) {
			boolean activated = configManager.isActivated();
			if (!activated) {
				Logger.logError("MDMSplashActivity", "设备未激活！");
				String registerInfo = configManager.getRegisterInfo();
				String bindInfo = configManager.getBindInfo();
				SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
				prefs.init(activity);
				String userId = prefs.getString("user_id");
				boolean environmentOk = EnvironmentChecker.check();
				Logger.logError("MDMSplashActivity", "debug info:" + registerInfo + "," + bindInfo + ","
						+ userId + "," + environmentOk);
			}
			return activated;
		}
		Logger.logError("MDMSplashActivity", "无法获得ConfigManager");
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CrashReporter crashReporter = CrashReporter.getInstance();
		crashReporter.init(this);
		
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//这是splash界面的布局
		setContentView(R.layout.activity_splash);
          
		 try {
			// parseBoolean gives false for any text other than "true" in any case. The catch only
			// covers failures reading the resource.
			boolean isDebug = Boolean.parseBoolean(getString(R.string.is_debug_model));
			Logger.setEnabled(isDebug);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	       
		//绑定service
		MAMApp app = (MAMApp)this.getApplicationContext();
		boolean bindAdminService = app.bindAdminService();
		Logger.logDebug("MDMSplashActivity","绑定plugin:"+bindAdminService);
		 
		 
		// Initialize Device Policy Manager service and our receiver class
		 policyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		 adminComponent = new ComponentName(this, DeviceManagerReceiver.class);
	 
	
		// The admin request screen starts from here, which is why the first onResume is skipped
		// through adminRequested.
		if (!policyManager.isAdminActive(adminComponent)) {
			adminRequested = true;
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
			startActivity(intent);
		} else {
			if (!started) {
				startTimedTasks();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsProxy.onPause(MDMSplashActivity.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag set in onCreate makes the first resume only clear the flag. Later resumes
		// either start the tasks or finish the screen when admin is still inactive.
		if (!adminRequested) {
			if (policyManager.isAdminActive(adminComponent)) {
				if (!started) {
					startTimedTasks();
				}
			} else {
				finish();
			}
		} else {
			adminRequested = false;
		}
		StatisticsProxy.onResume(MDMSplashActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
