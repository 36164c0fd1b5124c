/*
 * Restores the detail screen's body, hides the error footer that showError made visible, and
 * starts loading the app details again.
 */
package com.nq.mam.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class RetryClickListener implements OnClickListener {

    final AppDetailActivity activity;

    RetryClickListener(final AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.footerLayout.setVisibility(View.GONE);
        activity.bodyLayout.setVisibility(View.VISIBLE);

        activity.startLoading();
    }

}
