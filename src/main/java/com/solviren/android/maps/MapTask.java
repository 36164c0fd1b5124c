package com.solviren.android.maps;

import android.os.Message;

/**
 * Base class to manage the state of a map task that runs in steps.
 */
abstract class MapTask {

    /**
     * Delay value; resetDelay() sets it to 400.
     */
    private int g;

    /**
     * MapView instance associated with this task.
     */
    protected MapView mapView;

    /**
     * Marks task as active.
     */
    protected boolean a = true;

    /**
     * Marks task as running (set when the first step starts, cleared when
     * the task stops).
     */
    protected boolean d = false;

    /**
     * Task posted to the map view after this task is stopped.
     */
    protected Runnable c;

    /**
     * Message sent to its target after this task is stopped.
     */
    protected Message e;

    /**
     * Set by cancel(boolean); makes runStep() call onFinish() when the task stops.
     */
    private boolean f;

    public MapTask(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Sets the delay value to 400.
     */
    public final void resetDelay() {
        g = 400;
    }

    /**
     * Cancels running task.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        f = true;
        a = false;
    }

    /**
     * Called by {@link #runStep()} before the first step.
     */
    abstract void onStart();

    /**
     * Called by {@link #runStep()} on each step while the task is active.
     * @return true to continue processing, false to stop.
     */
    abstract boolean shouldContinue();

    /**
     * Called by {@link #runStep()} when the task stops, unless it was already
     * inactive without a cancel request.
     */
    abstract void onFinish();

    /**
     * Returns delay value.
     */
    public final int getDelay() {
        return g;
    }

    /**
     * Clears pending task.
     */
    public final void clearPending() {
        c = null;
    }

    /**
     * Resets object state to allow for reuse.
     */
    public final void reset() {
        a = true;
        e = null;
        f = false;
        c = null;
        d = false;
    }

    /**
     * Runs one step; returns true while the task should go on.
     */
    public final boolean runStep() {
        if (!d) {
            d = true;
            onStart();
        }
        if (a && shouldContinue()) {
            return true;
        }
        if (a || f) {
            onFinish();
        }
        d = false;
        a = false;
        if (c != null) {
            mapView.post(c);
        }
        if (e != null && e.getTarget() != null) {
            e.sendToTarget();
        }
        return false;
    }
}
