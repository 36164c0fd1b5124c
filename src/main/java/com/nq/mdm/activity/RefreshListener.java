/*
 * Turns a pull-to-refresh update into a full reload of the message list.
 */
package com.nq.mdm.activity;

import com.nq.mam.view.UpdateListener;

final class RefreshListener implements UpdateListener 
{
	final MsgCenterActivity activity;

	RefreshListener(MsgCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDataChanged()
	{
		final MessageLoadTask task = new MessageLoadTask(this.activity);
		// -1 tells MessageLoadTask to clear the current list before adding the first page.
		final Integer[] minId = { -1 };
		task.execute(minId);
	}
}
