package com.nq.mdm.service;

import android.app.Application;

import com.nq.mdm.activity.location.CrashReporter;

public class PineappleApplication extends Application {
	private static PineappleApplication instance = null;

	/**
	 * The static instance is stored as soon as the process builds the application object, before
	 * onCreate.
	 */
	public PineappleApplication() {
		instance = this;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashReporter.getInstance().init(this);
	}
}
