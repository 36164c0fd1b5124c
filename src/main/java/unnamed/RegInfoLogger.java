/*
 * Appends tab-separated registration error lines to a text file under the SD card path, and keeps
 * at most one backup once the file reaches 5120 bytes. rotateLogFile must run first because it
 * sets the shared static logFile. saveRegError does nothing while logFile is null or the file is
 * gone, and clearLogFile sets logFile back to null. After each write, saveRegError checks the size
 * and calls rotateLogFile, which moves a full file to the backup name and starts an empty one.
 */
package unnamed;

import android.util.Log;

import com.torlazo.hpe.jni.HpnsPlatformAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RegInfoLogger {
    private static SimpleDateFormat logTimeFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss");
    private static String regInfoDir = File.separator + "nqhpns/RegInfo/";
    private static File logFile = null;
    
    /**
     * Returns the exception's toString followed by each stack frame on its own line; a null
     * exception gives null.
     */
    private static String stackTraceToString(Exception e) {
        if (e == null) {
            return null;
        }

        String trace = e.toString();
        StackTraceElement[] stacklist = e.getStackTrace();
        int i = 0;
        while (stacklist != null && i < stacklist.length) {
            trace += "\n" + stacklist[i].toString();
            i++;
        }

        return trace;
    }
    
    // Creates the log file if missing; once it reaches 5120 bytes it is moved to the backup file and a fresh one is started.
    public static void rotateLogFile() {
        try {
            String filePath = HpnsPlatformAdapter.getSDCardPath() + regInfoDir
                    + "hesineRegInfo.txt";
            String backFilePath = HpnsPlatformAdapter.getSDCardPath()
                    + regInfoDir + "hesineRegInfoBak.txt";
            // The shared field is set on every path, including the early returns below, so
            // saveRegError can write afterwards.
            logFile = new File(filePath);
            if (!logFile.getParentFile().exists()) {
                logFile.getParentFile().mkdirs();
            }

            // A newly created file is empty, so the size check is skipped.
            if (!logFile.exists()) {
                logFile.createNewFile();
                return;
            }

            if (logFile.length() < 5120) {
                return;
            }

            // The old backup is deleted first, so only the most recent full log survives as the
            // backup.
            File backFile = new File(backFilePath);
            if (backFile.exists()) {
                backFile.delete();
            }
            logFile.renameTo(backFile);
            logFile = null;
            logFile = new File(filePath);
            logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void clearLogFile() {
    	logFile = null;
    }

    /**
     * For example, tag "reg", appId 7, regId "r1" and error 2 append "<time>\treg\t appId:7\t
     * regId:r1\t error code:2" plus CRLF, where the time follows the MM-dd HH:mm:ss pattern.
     */
    public static void saveRegError(String tag, int appId, String regId, int error) {
    	if(logFile == null || !logFile.exists()){
    		Logger.log("TAG", "the file save regId not exist");
    		return;
    	}


        BufferedWriter bufWriter = null;
        try {
		            // The file opens in append mode as UTF-8 with an 8000-char buffer, and it is
		            // reopened and closed on every call.
		            bufWriter = new BufferedWriter(
		                    new OutputStreamWriter(new FileOutputStream(logFile,true),
		                            "UTF-8"), 
		                            8000);

            StringBuffer buffer = new StringBuffer();
            buffer.append(logTimeFormat.format(new Date()));
            buffer.append("\t");
            buffer.append(tag);
            buffer.append("\t");
            buffer.append(" appId:");
            buffer.append(appId);
            buffer.append("\t");
            buffer.append(" regId:");
            buffer.append(regId);
            buffer.append("\t");
            buffer.append(" error code:");
            buffer.append(error);
            buffer.append("\r\n");
            bufWriter.write(buffer.toString());

        } catch (Exception e) {
            // Write failures are logged with the full trace and not rethrown.
            Log.e("Global", "log output exception,maybe the log file is not exists,"
            		+ stackTraceToString(e));
        } finally {
            try {
                if (bufWriter != null) {
                	bufWriter.close();
                }

                // The size is read after close so the buffered text is counted; rotation happens
                // after the line that crosses 5120 bytes.
                if(logFile != null && logFile.length() >= 5120) {
                	rotateLogFile();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }

        }
    }
}
