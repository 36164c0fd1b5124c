/*
 * Click listener for the main screen's retry view; it reruns the network check and, when online,
 * the full page setup.
 */
package com.nq.mam.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class RefreshClickListener implements OnClickListener {

    final MAMMainActivity activity;

    @Override
    public final void onClick(final View v) {
        activity.setupIfOnline();
    }

    RefreshClickListener(final MAMMainActivity activity) {
        this.activity = activity;
    }

}
