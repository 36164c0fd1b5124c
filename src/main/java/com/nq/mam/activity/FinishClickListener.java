/*
 * Click listener that closes the search result activity whenever the view it is attached to is
 * clicked.
 */
package com.nq.mam.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class FinishClickListener implements OnClickListener {

    final AppSearchResultActivity activity;

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }

    FinishClickListener(final AppSearchResultActivity activity) {
        this.activity = activity;
    }

}
