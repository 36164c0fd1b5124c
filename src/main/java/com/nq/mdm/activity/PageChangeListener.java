/*
 * Tracks which page of the message center's pager is showing by copying the selected position into
 * activity.pageIndex; scroll callbacks are ignored.
 */
package com.nq.mdm.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener 
{
	final MsgCenterActivity activity;

	PageChangeListener(final MsgCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(final int state)
	{
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(final int position)
	{
		this.activity.pageIndex = position;
	}
}
