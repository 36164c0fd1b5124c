/*
 * Handles a tap on a message row's delete area by showing a confirm dialog. The position and
 * message captured at bind time travel with the confirm action, so the later callback can remove
 * that exact entry.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.R;
import com.nq.mdm.network.response.model.Message2;
import com.nq.mdm.util.Action;
import com.nq.mdm.util.DialogUtil;

final class DeleteClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;
	private final int position;
	private final Message2 message;

	DeleteClickListener(MessageListAdapter adapter,
			int position, Message2 message) {
		this.adapter = adapter;
		this.position = position;
		this.message = message;
	}

	public final void onClick(View view) {
		// The dialog gets a single action, which runs only if the user confirms.
		DialogUtil.showConfirmDialog(this.adapter.activity, this.adapter.activity.getString(R.string.delete_message_title), 
		    this.adapter.activity.getString(R.string.delete_message_message), new Action[] {  new DeleteConfirmCallback(this, this.position, this.message) });
	}
}
