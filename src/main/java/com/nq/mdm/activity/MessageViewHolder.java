/*
 * Caches the child views of one message row, so MessageListAdapter can reuse them through the
 * view's tag.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class MessageViewHolder
{
  TextView title;
  TextView subtitle;
  TextView time;
  View divider;
  ViewGroup container;

  private MessageViewHolder()
  {
  }

  MessageViewHolder(byte unused)
  {
    this();
  }
}
