/*
 * Click handler that finishes its LocationActivity, which closes the location screen.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class LocationCloseListener implements OnClickListener {
    final LocationActivity activity;

    LocationCloseListener(LocationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
