/*
 * Reloads the message center's messages on click by calling the activity's loadMessages.
 */
package com.nq.mdm.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener 
{
	final MsgCenterActivity activity;

	RefreshClickListener(MsgCenterActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		this.activity.loadMessages();
	}
}
