/*
 * Static logging switch that, once enabled, sends each message to the Android log and appends it
 * to files under the NQ folders on external storage. Every public method does nothing until
 * setEnabled(true) is called, because enabled starts false. Debug, info, error and push messages
 * go through writeLog, which uses one shared file name in the debug, error and push folders.
 * Register messages also go to a single fixed register.log file.
 */
package com.nq.mdm.control;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nq.mdm.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Logger {
    private static boolean enabled = false;

    /**
     * Empty means no name has been chosen yet. writeLog sets it to today's date on the first write
     * and then keeps it, so a long-running process writes to that day's file until setLogFileName
     * changes it.
     */
    private static String logFileName = "";

    public static String getLogFileName() {
        return logFileName;
    }

    public static void setLogFileName(final String logFileName) {
        Logger.logFileName = logFileName;
    }

    public static void logDebug(final String tag, final String msg) {
        if (Logger.enabled) {
            Log.d(tag, msg);
            Logger.writeLog(DeviceConstants.DEBUG_DIR, tag, msg);
        }
    }

    private static void writeLog(final String dir, final String tag, final String msg) {
        try {
            if (TextUtils.isEmpty(Logger.logFileName)) {
                Logger.logFileName = DateUtil.today();
            }
            if (Integer.parseInt(Build.VERSION.SDK) > 4) {
                // The path is folder plus name plus .log, for example DEBUG_DIR followed by
                // today's name and .log. The writer opens in append mode, so earlier lines are
                // kept.
                File mfile = new File(dir + Logger.logFileName + ".log");
                if (!mfile.getParentFile().exists()) {
                    mfile.getParentFile().mkdirs();
                }
                FileWriter fileWriter = new FileWriter(mfile, true);
                try {
                    fileWriter.write("[" + DateUtil.now() + "] " + tag + " : " + msg + "\n");
                } finally {
                    fileWriter.close();
                }
            }
        } catch (IOException e1) {
            // Do nothing if can not write log to local
        }
    }

    public static void setEnabled(final boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void logInfo(final String tag, final String msg) {
        if (Logger.enabled) {
            Log.i(tag, msg);
            Logger.writeLog(DeviceConstants.DEBUG_DIR, tag, msg);
        }
    }

    public static void logError(final String tag, final String msg) {
        if (Logger.enabled) {
            Log.e(tag, msg);
            // Errors are appended twice: once to the shared debug file and once to the file of the
            // same name under the error folder.
            Logger.writeLog(DeviceConstants.DEBUG_DIR, tag, msg);
            Logger.writeLog(DeviceConstants.ERROR_DIR, tag, msg);
        }
    }

    public static void logRegister(final String tag, final String msg) {
        if (Logger.enabled) {
            Log.d(tag, msg);
            Logger.writeLog(DeviceConstants.DEBUG_DIR, tag, msg);

            // write register log to a separate file
            String fileName = DeviceConstants.REGISTER_LOG_FILE;
            // Unlike writeLog, this target ignores logFileName, so register messages from every
            // day land in the same register.log. Write failures are swallowed here as elsewhere.
            try {
                if (Integer.parseInt(Build.VERSION.SDK) > 4) {
                    File mfile = new File(fileName);
                    if (!mfile.getParentFile().exists()) {
                        mfile.getParentFile().mkdir();
                    }
                    FileWriter fileWriter = new FileWriter(mfile, true);
                    try {
                        fileWriter.write("[" + DateUtil.now() + "] " + tag + " : " + msg
                                + "\n");
                    } finally {
                        fileWriter.close();
                    }
                }
            } catch (IOException e1) {
                // Do nothing if can not write log to local
            }
        }
    }
    
    public static void logPush(final String tag, final String msg) {
        if (Logger.enabled) {
            Log.d(tag, msg);
            Logger.writeLog(DeviceConstants.DEBUG_DIR, tag, msg);

            Logger.writeLog(DeviceConstants.PUSH_DIR, tag, msg);
        }
    }
}
