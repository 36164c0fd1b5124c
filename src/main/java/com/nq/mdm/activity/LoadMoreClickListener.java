/*
 * Starts a paged load of older messages when the footer is clicked, passing the activity's current
 * minId to a new MessageLoadTask.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener 
{
	final MsgCenterActivity activity;

	LoadMoreClickListener(MsgCenterActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		final MessageLoadTask task = new MessageLoadTask(this.activity);
		// minId is the smallest message id from earlier loads; unless it is -1, the task appends
		// rather than clearing the list.
		final Integer[] minId = { this.activity.minId };
		task.execute(minId);
	}
}
