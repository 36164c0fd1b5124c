/*
 * Feeds a fixed list of pre-built page views to a ViewPager: each page is its own view object,
 * added to the pager when it is needed and removed when it is dropped.
 */
package com.nq.mam.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {

    final MAMMainActivity activity;

    public List views;

    public ViewPagerAdapter(MAMMainActivity activity, List aViews) {
        this.activity = activity;
        views = aViews;
    }

    @Override
    public final void startUpdate(View arg0) {
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) views.get(position), 0);
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity.
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        if (arg0 == arg1) {
            return true;
        }
        return false;
    }

    /**
     * Takes the view off the pager but keeps it in views, so instantiateItem can add it again
     * later.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public final void finishUpdate(View arg0) {
    }

    @Override
    public final Parcelable saveState() {
        // Nothing is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public final void restoreState(Parcelable arg0, ClassLoader arg1) {
    }
}
