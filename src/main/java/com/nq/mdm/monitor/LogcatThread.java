package com.nq.mdm.monitor;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads ActivityManager lines from logcat on its own Looper thread, one line per posted task.
 */
final class LogcatThread extends Thread {
	private Process process;
	BufferedReader reader;
	Handler handler;
	private Looper looper;
	private Runnable readTask = new LogcatLineTask(this);
	final LogcatMonitor monitor;

	LogcatThread(LogcatMonitor monitor) {
		this.monitor = monitor;
	}

	private static Process runCommand(String command) {
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		try {
			proc = runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return proc;
	}

	private boolean openLogcat() {
		// The buffer is cleared first so that launches logged before start are not replayed.
		Process clearProc = runCommand("logcat -c");
		if (clearProc != null) {
			try {
				clearProc.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			clearProc.destroy();
		}
		// Only ActivityManager messages at Info level are kept, without headers, so each line
		// begins with the message text.
		process = runCommand("logcat -v raw ActivityManager:I *:S");
		if (process != null) {
			try {
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (reader == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A no-op if the Looper was never created, for example when logcat could not be opened.
	 */
	public void quit() {

		if (looper != null) {
			try {
				// The process is destroyed before the reader is closed, so a readLine() blocked on
				// its output can return.
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					reader.close();
					reader = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.removeCallbacks(readTask);
			looper.quit();
			try {
				// Waits for Looper.loop() to return, so the thread has finished when stop()
				// returns.
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// If logcat fails to start, run() ends and no Looper exists.
		if (openLogcat()) {
			Looper.prepare();
			looper = Looper.myLooper();
			handler = new Handler();
			handler.postDelayed(readTask, 500);
			Looper.loop();
		}
	}
}
