/*
 * Handles a click on one tab header by marking that tab selected in the activity and moving the
 * pager to the same page, using the index fixed at construction.
 */
package com.nq.mam.activity;

import android.view.View;
import android.view.View.OnClickListener;

public final class TabClickListener implements OnClickListener {

    final MAMMainActivity activity;

    private int tabIndex;

    public TabClickListener(MAMMainActivity activity, int aTabIndex) {
        this.activity = activity;
        tabIndex = 0;
        tabIndex = aTabIndex;
    }

    @Override
    public final void onClick(View v) {
        MAMMainActivity.selectTab(activity, tabIndex);
        activity.viewPager.setCurrentItem(tabIndex);
    }
}
