/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread.
 */
package com.e.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    /**
     * Created at class load; its worker thread is reused for every task.
     */
    private static ExecutorService executor = Executors
            .newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
