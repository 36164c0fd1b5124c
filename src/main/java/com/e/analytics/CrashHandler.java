/*
 * Default uncaught-exception handler: it records a crash report when crash reporting is enabled,
 * then passes the exception on to whatever handler was installed before it.
 */
package com.e.analytics;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, before AnalyticsAgent installs this instance, so it holds the previous
     * handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    public final void uncaughtException(Thread thread,
                                        Throwable throwable) {

        if (AnalyticsAgent.crashReportEnabled) {
            AnalyticsAgent.reportCrash(throwable);
        }

        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, throwable);
    }
}
