package com.nq.mdm.activity.location;

public interface Action {

    /**
     * Run action.
     */
    void run();
}
