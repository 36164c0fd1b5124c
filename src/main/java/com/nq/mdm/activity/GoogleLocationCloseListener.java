/*
 * Click handler that finishes the LocationGoogleActivity it was created for, which closes that
 * screen.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class GoogleLocationCloseListener implements OnClickListener {
    final LocationGoogleActivity activity;

    GoogleLocationCloseListener(LocationGoogleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
