/*
 * Runnable that prepares exception.log under Logger.logDir on external storage and then starts a
 * logcat process that writes to that file. When the existing file has reached 1 MB, it is renamed
 * to exception_bak.log, replacing any older backup, so at most one backup exists. The started
 * process is neither waited for nor kept, so it goes on writing after run() returns. Because the
 * size is checked only when run() executes again, the file can grow past 1 MB in between.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class LogcatCollector implements Runnable {

    @Override
    public final void run() {
        String exceptionLogFilePath = null;
        String exceptionBakLogFilePath = null;

        // Without mounted storage the path stays null, and logcat is then not started.
        if(Environment.getExternalStorageState().equals("mounted")) {
            try {
                // 异常memory log文件路径
                exceptionLogFilePath = CommonUtils.getExternalStoragePath() + Logger.logDir + "exception.log";
                // 异常memory log备份文件路径
                exceptionBakLogFilePath = CommonUtils.getExternalStoragePath() + Logger.logDir + "exception_bak.log";

                File fileExceptionLogFile = new File(exceptionLogFilePath);

                if (!fileExceptionLogFile.getParentFile().exists()) {
                    fileExceptionLogFile.getParentFile().mkdirs();
                }

                if (!fileExceptionLogFile.exists()) {
                    fileExceptionLogFile.createNewFile();
                } else {
                    // rotate once the log reaches 1 MB
                    if (fileExceptionLogFile.length() >= 1048576L) {
                        File fileExceptionBakLogFile = new File(exceptionBakLogFilePath);

                        // The old backup is deleted first so that renameTo has a free target name.
                        // A new, empty file is then created at the base path.
                        if (fileExceptionBakLogFile.exists()) {
                            fileExceptionBakLogFile.delete();
                        }
                        fileExceptionLogFile.renameTo(fileExceptionBakLogFile);
                        fileExceptionLogFile = new File(exceptionLogFilePath);
                        fileExceptionLogFile.createNewFile();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (exceptionLogFilePath == null) {
            return;
        }

        ArrayList commandLine = new ArrayList();
        commandLine.add("logcat");
        commandLine.add("-f");
        commandLine.add(exceptionLogFilePath);

        try {
            Runtime.getRuntime().exec((String[])commandLine.toArray(new String[commandLine.size()]));
        } catch (final IOException ex) {
            Logger.debug(ex);
        }
    }
}
