/*
 * Runs on its own thread to capture the name of a credential that the certificate installer
 * reports. It clears the log buffer, starts logcat filtered to the CertInstaller tag and scans
 * each line for the added-credential message. The owning activity reads getResult and calls
 * stopLogcat to end the watch. Destroying the logcat process closes its output, so the read loop
 * ends and the thread finishes.
 */
package com.nq.mdm.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class CertLogcatThread extends java.lang.Thread {
    /**
     * Written by run and read by stopLogcat from another thread, as are result and stopped, so all
     * three are volatile.
     */
    private volatile Process logcatProcess;
    private volatile String result;
    private volatile boolean stopped;
    final com.nq.mdm.activity.CertInstallActivity activity;

    private CertLogcatThread(CertInstallActivity activity) {
        this.result = null;
        this.activity = activity;
    }

    CertLogcatThread(CertInstallActivity activity, byte b) {
        this(activity);
    }

    public final String getResult() {
        return this.result;
    }

    public final void stopLogcat() {
        // Nothing to stop when logcat has not been started (or could not be).
        stopped = true;
        Process process = logcatProcess;
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    public final void run() {
        String keyword = "credential is added:";
        Runtime runtime = Runtime.getRuntime();
        try {
            String line;
            StringBuilder sb = new StringBuilder();
            sb.append("logcat -c");
            Process clearProc = runtime.exec(sb.toString());
            // Waiting for the clear to finish before starting the reader keeps entries logged
            // before this watch from being matched.
            clearProc.waitFor();
            clearProc.destroy();
            Process logCatProc = runtime.exec("logcat -s CertInstaller");
            logcatProcess = logCatProc;
            // Handles a stopLogcat call that ran before logcatProcess was assigned and so found
            // nothing to destroy.
            if (stopped) {
                logCatProc.destroy();
            }
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(logCatProc.getInputStream()));
            while ((line = bufferedreader.readLine()) != null) {
                if (line != null && line.contains(keyword)) {
                    // Skips the keyword and the space after it, e.g. "credential is added: abc"
                    // gives "abc".
                    String name = line.substring(line.indexOf(keyword) + keyword.length());
                    // A later match overwrites an earlier one, and result stays null if no line
                    // matches or run throws.
                    result = name.startsWith(" ") ? name.substring(1) : name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
