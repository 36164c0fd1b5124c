/*
 * Click listener that opens search through onSearchRequested on any CommonActivity it is given.
 */
package com.nq.mam.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchRequestedListener implements OnClickListener {

    final CommonActivity activity;

    @Override
    public final void onClick(final View v) {
        activity.onSearchRequested();
    }

    SearchRequestedListener(final CommonActivity activity) {
        this.activity = activity;
    }

}
