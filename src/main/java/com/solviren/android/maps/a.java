package com.solviren.android.maps;

import android.os.Message;

/**
 * Base class to manage the state of a map task that runs in steps.
 */
abstract class a {

    /**
     * Delay value; a() sets it to 400.
     */
    private int g;

    /**
     * MapView instance associated with this task.
     */
    protected MapView b;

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
     * Set by a(boolean); makes e() call h() when the task stops.
     */
    private boolean f;

    public a(MapView mapView) {
        this.b = mapView;
    }

    /**
     * Sets the delay value to 400.
     */
    public final void a() {
        g = 400;
    }

    /**
     * Cancels running task.
     */
    public void a(boolean mayInterruptIfRunning) {
        f = true;
        a = false;
    }

    /**
     * Called by {@link #e()} before the first step.
     */
    abstract void f();

    /**
     * Called by {@link #e()} on each step while the task is active.
     * @return true to continue processing, false to stop.
     */
    abstract boolean g();

    /**
     * Called by {@link #e()} when the task stops, unless it was already
     * inactive without a cancel request.
     */
    abstract void h();

    /**
     * Returns delay value.
     */
    public final int b() {
        return g;
    }

    /**
     * Clears pending task.
     */
    public final void c() {
        c = null;
    }

    /**
     * Resets object state to allow for reuse.
     */
    public final void d() {
        a = true;
        e = null;
        f = false;
        c = null;
        d = false;
    }

    /**
     * Runs one step; returns true while the task should go on.
     */
    public final boolean e() {
        if (!d) {
            d = true;
            f();
        }
        if (a && g()) {
            return true;
        }
        if (a || f) {
            h();
        }
        d = false;
        a = false;
        if (c != null) {
            b.post(c);
        }
        if (e != null && e.getTarget() != null) {
            e.sendToTarget();
        }
        return false;
    }
}
