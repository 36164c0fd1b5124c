package com.nq.mdm.activity.location;

import android.content.Context;

import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of an uncaught exception into {@link DeviceConstants#CRASH_DIR}, then hands the exception on
 * to the handler that was installed before.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashReporter";
	private static final CrashReporter INSTANCE = new CrashReporter();
	private Thread.UncaughtExceptionHandler previousHandler;
	private Context context;
	private boolean installed;

	private CrashReporter() {
	}

	public static CrashReporter getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		// Installed once: a second init from another screen must not wrap a handler that already chains to this one.
		if (!this.installed) {
			this.installed = true;
			this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(DeviceConstants.CRASH_DIR);
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".txt")));
			writer.println("package: " + this.context.getPackageName());
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Logger.logError(TAG, "cannot write the crash report: " + e);
		}
		if (this.previousHandler != null) {
			this.previousHandler.uncaughtException(thread, ex);
		}
	}
}
