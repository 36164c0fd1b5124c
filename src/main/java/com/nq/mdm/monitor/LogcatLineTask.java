package com.nq.mdm.monitor;

import android.text.TextUtils;

import com.nq.mdm.control.Logger;

/**
 * Reads one logcat line per run and reposts itself on the thread's handler.
 */
final class LogcatLineTask implements Runnable {
	final LogcatThread thread;

	LogcatLineTask(LogcatThread l) {
		thread = l;
	}

	private static void handleLine(LogcatThread thread, String line) {
		int begin;
		int end;
		String keyStr;
		// Example: "Starting: Intent { act=android.intent.action.MAIN ... cmp=com.example/.Main }"
		// gives "com.example".
		if (line.startsWith("Starting") && line.indexOf("action.MAIN") > 0) {
			keyStr = "cmp=";
			begin = line.indexOf(keyStr);
			if (begin != -1) {
				begin += new String(keyStr).length();
				end = line.indexOf("/", begin);
				if (end != -1) {
					String packageName = line.substring(begin, end);
					if (!TextUtils.isEmpty(packageName)) {
						Logger.logDebug("LogCatMonitor", "open : " + packageName);
						boolean allApp = thread.monitor.settings.getBoolean("stra_appli_open", true);
						if (allApp) {
						}
					}
				}
			}
		} else if (line.startsWith("Starting")
				&& line.indexOf("android.settings.APPLICATION_DETAILS_SETTINGS") > 0) {
			// Matches only when the details page opened belongs to this app's own package.
			keyStr = "dat=package:";
			begin = line.indexOf(keyStr);
			if (begin != -1) {
				begin += new String(keyStr).length();
				end = line.indexOf(" cmp=", begin);
				if (end != -1) {
					String packageName = line.substring(begin, end);
					if (!TextUtils.isEmpty(packageName) && packageName.equals(thread.monitor.context.getPackageName())) {
						Logger.logDebug("LogCatMonitor", "settings page");
					}
				}
			}
		}
	}

	@Override
	public void run() {
		String line = null;
		try {
			line = thread.reader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Polls slowly at 1000 ms when nothing was read. After a line it reads again at 50 ms.
		if (line == null || line.length() == 0) {
			thread.handler.postDelayed(this, 1000);
		} else {
			handleLine(thread, line);
			thread.handler.postDelayed(this, 50);

		}
	}
}
