package com.nq.mdm.activity.location;

final class SleepTask implements Action {
    private long delayMillis;

    public SleepTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Run sleep task.
     */
    public final void run() {
        try {
            Thread.sleep(this.delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
