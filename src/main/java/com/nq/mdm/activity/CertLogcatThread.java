package com.nq.mdm.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Watches the CertInstaller logcat output and keeps the text that follows the last "credential is
 * added:" line.
 */
final class CertLogcatThread extends java.lang.Thread {
    private Process logcatProcess;
    private String result;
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
        if (logcatProcess != null) {
            logcatProcess.destroy();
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
            // The log is cleared first so that lines from earlier installs cannot be matched.
            runtime.exec(sb.toString());
            Process logCatProc = runtime.exec("logcat -s CertInstaller");
            logcatProcess = logCatProc;
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(logCatProc.getInputStream()));
            // readLine blocks until stopLogcat destroys the process; only then does the loop end.
            while ((line = bufferedreader.readLine()) != null) {
                if (line != null && line.contains(keyword)) {
                    // Skips the colon and the space after it, e.g. "credential is added: abc"
                    // gives "abc".
                    result = line.substring(line.lastIndexOf(":") + 2, line.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
