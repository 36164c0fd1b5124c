/*
 * Cancels the detail activity's load task when one is set, then closes the activity.
 */
package com.nq.mam.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {

    final AppDetailActivity activity;

    CancelClickListener(final AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.loadTask != null) {
        	activity.loadTask.cancelDownload();
        }
        activity.finish();
    }

}
