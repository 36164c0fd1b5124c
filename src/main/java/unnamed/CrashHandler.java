/*
 * Uncaught-exception handler that writes one crash report to the log and then kills the current
 * process. The report holds the Android SDK level, the brand and model, and the channel id and
 * major.minor version read from Service.engineAdapter. The stack trace, printed into a string,
 * follows these fields.
 */
package unnamed;

import android.os.Build;
import android.os.Build.VERSION;

import com.torlazo.hpe.Service;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        StringBuilder builder = new StringBuilder();
        builder.append("Version code is ")
               .append(VERSION.SDK_INT)
               .append("\nModel is ")
               .append(Build.BRAND)
               .append("-")
               .append(Build.MODEL)
               .append("\nChannelId is ")
               .append(Service.engineAdapter.nmsGetchannelId() + "\n")
               .append("HPNS Version is ")
               .append(Service.engineAdapter.nmsGetMajorVersion())
               .append(".")
               .append(Service.engineAdapter.nmsGetMinorVersion())
               .append(writer.toString())
               .append("\n");
        Logger.info("HpnsService", "Catch Exception: " + builder.toString());
        // The throwable is not handed on to any other handler; ending the process is the final
        // step.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
