/*
 * Opens a clicked message in the message center's detail page. The message's title, time and
 * content go into the three text views, and the pager moves to page 1. An unread message is marked
 * read both on the server and locally.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.network.response.model.Message2;

final class MessageItemClickListener implements AdapterView.OnItemClickListener 
{
	final MsgCenterActivity activity;

	MessageItemClickListener(final MsgCenterActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
	{
		if (position > this.activity.msgs.size())
		{
			return;
		}
		// The list has a header view, so adapter positions are shifted by one against msgs;
		// position 1 maps to msgs.get(0).
		final Message2 msg = (Message2) this.activity.msgs.get(position - 1);
		this.activity.tab1.setText(msg.title);
		this.activity.tab2.setText(msg.time);
		this.activity.tab3.setText(msg.content);
		this.activity.pager.setCurrentItem(1);
		// Status "0" is the only case that triggers the sync, so opening an already read message
		// sends nothing.
		if (msg.status.equals("0"))
		{
			new MessageStatusSyncThread(this.activity, msg.uuid, "1").start();
			// The local status is changed at once, without waiting for the sync thread, so the row
			// can redraw as read right away.
			msg.status = "1";
			((BaseAdapter) ((HeaderViewListAdapter) this.activity.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}
}
