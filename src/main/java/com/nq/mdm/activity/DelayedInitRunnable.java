/*
 * When run, installs the home-screen shortcut for the main tab activity it holds, through the
 * activity's static installShortcut helper.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;

final class DelayedInitRunnable implements Runnable 
{
	final MainTabActivity activity;

	DelayedInitRunnable(final MainTabActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		final MainTabActivity activity = this.activity;
		this.activity.getString(R.string.alert_title);
		MainTabActivity.installShortcut(activity);
	}
}
