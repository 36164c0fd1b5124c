package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.ServerType;
import com.nq.mdm.network.response.model.Message2;

/**
 * List adapter over the activity's messages; getItem and getItemId always return null and 0, so
 * callers must read the message list directly.
 */
final class MessageListAdapter extends BaseAdapter {
	final MsgCenterActivity activity;

	MessageListAdapter(MsgCenterActivity paramMsgCenterActivity) {
		this.activity = paramMsgCenterActivity;
	}

	public final int getCount() {
		return this.activity.msgs.size();
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return 0L;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {

		View localView = paramView;
		// Inflates a new row only when there is no recycled view; recycled rows keep their holder
		// in the tag.
		if (paramView == null) {
			localView = View.inflate(this.activity, R.layout.message_list_item, null);
		}
		MessageViewHolder localMessageViewHolder = (MessageViewHolder) localView
				.getTag();
		// The holder is built once per row view, so the findViewById lookups are not repeated on
		// each bind.
		if (localMessageViewHolder == null) {
			localMessageViewHolder = new MessageViewHolder((byte) 0);
			localMessageViewHolder.title = ((TextView) localView
					.findViewById(R.id.msg_item_title));
			localMessageViewHolder.subtitle = ((TextView) localView
					.findViewById(R.id.msg_item_content));
			localMessageViewHolder.time = ((TextView) localView
					.findViewById(R.id.msg_item_type));
			localMessageViewHolder.divider = localView
					.findViewById(R.id.msg_item_unread);
			localMessageViewHolder.container = ((ViewGroup) localView
					.findViewById(R.id.msg_item_delete));

			localView.setTag(localMessageViewHolder);
		}

		Message2 localMessage = (Message2) this.activity.msgs.get(paramInt);
		localMessageViewHolder.title.setText(localMessage.title);
		localMessageViewHolder.subtitle.setText(localMessage.content);

		// A typeCode that is null or not a number leaves -1, which is what nameForCode receives.
		int i = -1;

		try {
			int k = Integer.parseInt(localMessage.typeCode);
			i = k;
		} catch (NumberFormatException localNumberFormatException) {
			localNumberFormatException.printStackTrace();
		}

		localMessageViewHolder.time.setText(ServerType.nameForCode(i));

		// Status "0" shows the divider, any other value makes it invisible; a null status would
		// throw here.
		if (localMessage.status.equals("0")) {
			localMessageViewHolder.divider.setVisibility(0);
		} else {
			localMessageViewHolder.divider.setVisibility(4);
		}
		// The listener is rebuilt on every bind, so it always carries the position and message
		// currently shown in the row.
		localMessageViewHolder.container
				.setOnClickListener(new DeleteClickListener(this, paramInt,
						localMessage));

		return localView;

	}
}
