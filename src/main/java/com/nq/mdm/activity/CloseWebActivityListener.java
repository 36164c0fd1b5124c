/*
 * Closes the web activity when its view is clicked, by finishing the activity it was built with.
 */
package com.nq.mdm.activity;

import android.view.View;

final class CloseWebActivityListener implements View.OnClickListener 
{
	final MDMWebActivity activity;

	CloseWebActivityListener(final MDMWebActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		this.activity.finish();
	}
}
