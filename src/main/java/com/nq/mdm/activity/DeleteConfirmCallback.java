/*
 * Runs after the user confirms a delete. It drops the message from the activity's list, redraws
 * the list view, then reports the change on a background thread.
 */
package com.nq.mdm.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.network.response.model.Message2;
import com.nq.mdm.util.Action;

final class DeleteConfirmCallback implements Action {
	final DeleteClickListener parent;
	private final int position;
	private final Message2 message;

	DeleteConfirmCallback( DeleteClickListener parent, int position, Message2 message) {
		this.parent = parent;
		this.position = position;
		this.message = message;
	}

	public final void execute () {
		// Removes by the position captured when the row was bound, so this assumes the list has
		// not shifted since then.
		this.parent.adapter.activity.msgs.remove(position);
	  	( (BaseAdapter) ( (HeaderViewListAdapter) parent.adapter.activity.listView.getAdapter() ).getWrappedAdapter() ).notifyDataSetChanged() ;
	  	// Sends status "10" for this message's uuid off the calling thread.
	  	new MessageStatusSyncThread(parent.adapter.activity, message.uuid, "10").start();
	}
}
