/*
 * Reacts to page changes of the main activity's pager. For each of the four page indexes, it logs
 * a "click_mam_tab" statistics event with a page label, marks only the matching tab label selected
 * and focuses that page's list. Pages 2 and 3 also call empty-state or hide methods on their
 * helper views and reload their lists on every selection; pages 0 and 1 are not reloaded here. The
 * scroll callbacks are left empty.
 */
package com.nq.mam.activity;

import android.support.v4.view.ViewPager;

import com.nq.mdm.control.StatisticsProxy;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MAMMainActivity activity;

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(final int index) {
        // Indexes follow the order in which setupIfOnline filled tabViews; any other index does
        // nothing.
        switch (index) {
            case 0:
                StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "inner");
                activity.innerTab.setSelected(true);
                activity.thirdTab.setSelected(false);
                activity.updateTab.setSelected(false);
                activity.myAppTab.setSelected(false);
                activity.innerPanel.listView.requestFocus();
                break;

            case 1:
                StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "third");
                activity.innerTab.setSelected(false);
                activity.thirdTab.setSelected(true);
                activity.updateTab.setSelected(false);
                activity.myAppTab.setSelected(false);
                activity.thirdPanel.listView.requestFocus();
                break;

            case 2:
                StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "toupdate");
                activity.innerTab.setSelected(false);
                activity.thirdTab.setSelected(false);
                activity.updateTab.setSelected(true);
                activity.myAppTab.setSelected(false);
                // Before the reload, the update-all view is put in its empty state and its
                // container hidden.
                activity.updateView.showEmptyState();
                activity.updateView.hideContainer();
                activity.updatePanel.listView.requestFocus();
                activity.updatePanel.refresh();
                break;

            case 3:
                StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "myapp");
                activity.innerTab.setSelected(false);
                activity.thirdTab.setSelected(false);
                activity.updateTab.setSelected(false);
                activity.myAppTab.setSelected(true);
                activity.appListView.hideButton();
                activity.appListView.hideContainer();
                activity.categoryView.hide();
                activity.myAppPanel.listView.requestFocus();
                // Both panels share this page; both lists ask for focus and both reload, the
                // recommend list after the my-app list.
                activity.recommendPanel.listView.requestFocus();
                activity.myAppPanel.refresh();
                activity.recommendPanel.refresh();
                break;

            default:
                break;
        }
    }

    PageChangeListener(final MAMMainActivity activity) {
        this.activity = activity;
    }

}
