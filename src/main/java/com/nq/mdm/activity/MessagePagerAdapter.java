/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for the
 * position and returns that view as the page key, and destroyItem removes it again.
 * isViewFromObject matches pages by identity, while the state and update hooks are empty.
 */
package com.nq.mdm.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class MessagePagerAdapter extends PagerAdapter {
  public List views ;
  final MsgCenterActivity activity;
  
  public MessagePagerAdapter (MsgCenterActivity activity, List views) {
    this.activity = activity;
    this.views = views;
  }

  public final void destroyItem ( View container, int position, Object object) {
    ( (ViewPager) container).removeView ( (View) this.views.get (position) ) ;
  }

  public final void finishUpdate ( View container) {
  }

  public final int getCount () {
    return this.views.size () ;
  }

  /**
   * Adding at index 0 and returning the view itself is what lets isViewFromObject compare by
   * reference.
   */
  public final Object instantiateItem ( View container, int position) {
    ( (ViewPager) container).addView ( (View) this.views.get (position), 0) ;
    return this.views.get (position) ;
  }

  public final boolean isViewFromObject ( View view, Object object) {
    return view == object ;
  }

  public final void restoreState (Parcelable state, ClassLoader loader) {
  }

  /**
   * No state is saved, so restoreState has nothing to read back.
   */
  public final Parcelable saveState () {
    return null ;
  }

  public final void startUpdate (View container) {
  }
}
