/*
 * Runs submitted Runnables one at a time, in submission order, on a single HandlerThread named
 * operator_thread. The first call starts that thread and every later call reuses it.
 */
package com.nq.mdm.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundExecutor {
    private static volatile Handler handler;
    private static HandlerThread thread;
    private static boolean started = false;

    public static void execute(Runnable runnable) {
        BackgroundExecutor.postToThread(runnable);
    }

    private static void postToThread(Runnable runnable) {
        // The lock makes first-time setup happen once even when several threads submit together.
        // postDelayed with 0 queues the task behind those already waiting.
        synchronized (BackgroundExecutor.class) {
            if (!started) {
                started = true;
                thread = new HandlerThread("operator_thread");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            handler.postDelayed(runnable, 0);
        }
    }
}
