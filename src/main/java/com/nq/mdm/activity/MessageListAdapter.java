/*
 * Binds the activity's message list to row views, reusing recycled rows and a holder stored in the
 * view's tag, so child lookups happen once per row view. Each row shows the title and the content.
 * It also shows a type name derived from the numeric type code, and a marker that appears when the
 * status is "0". A delete area is wired to a confirm-then-delete listener.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.ServerType;
import com.nq.mdm.network.response.model.Message2;

final class MessageListAdapter extends BaseAdapter {
	final MsgCenterActivity activity;

	MessageListAdapter(MsgCenterActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		return this.activity.msgs.size();
	}

	/**
	 * Items and ids are not exposed; getView reads rows straight from the activity's list.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {

		View view = convertView;
		if (convertView == null) {
			view = View.inflate(this.activity, R.layout.message_list_item, null);
		}
		MessageViewHolder holder = (MessageViewHolder) view
				.getTag();
		// A freshly inflated view has no tag yet, so the holder is built and attached once.
		if (holder == null) {
			holder = new MessageViewHolder((byte) 0);
			holder.title = ((TextView) view
					.findViewById(R.id.msg_item_title));
			holder.subtitle = ((TextView) view
					.findViewById(R.id.msg_item_content));
			holder.time = ((TextView) view
					.findViewById(R.id.msg_item_type));
			holder.divider = view
					.findViewById(R.id.msg_item_unread);
			holder.container = ((ViewGroup) view
					.findViewById(R.id.msg_item_delete));

			view.setTag(holder);
		}

		Message2 message = (Message2) this.activity.msgs.get(position);
		holder.title.setText(message.title);
		holder.subtitle.setText(message.content);

		// Falls back to -1 when the type code is not a number. For example "abc", or a null code,
		// throws in parseInt and leaves -1 for nameForCode.
		int i = -1;

		try {
			int k = Integer.parseInt(message.typeCode);
			i = k;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		holder.time.setText(ServerType.nameForCode(i));

		// 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden marker still keeps its space in
		// the layout.
		if (message.status.equals("0")) {
			holder.divider.setVisibility(0);
		} else {
			holder.divider.setVisibility(4);
		}
		// A new listener is set on every bind, so a recycled row deletes its current position
		// rather than the one it first showed.
		holder.container
				.setOnClickListener(new DeleteClickListener(this, position,
						message));

		return view;

	}
}
