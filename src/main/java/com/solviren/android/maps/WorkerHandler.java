package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that switches tile downloading of the owner on and off when network
 * state messages arrive.
 *
 */
final class WorkerHandler extends Handler {
    final TileCacheImpl owner;

    private WorkerHandler(TileCacheImpl owner) {
        super();
        this.owner = owner;
    }

    WorkerHandler(TileCacheImpl owner, byte marker) {
        this(owner);
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            // Message 61 turns downloading on and 62 turns it off. Any other what value leaves the
            // owner unchanged.
            case 61:

                owner.enabled = true;
                break;

            case 62:

                owner.enabled = false;
                break;

            default:
                break;

        }

        super.handleMessage(msg);
    }

}
