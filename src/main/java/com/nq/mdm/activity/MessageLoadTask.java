/*
 * Background loader for the message center list, run by the refresh and load-more listeners.
 * onPreExecute switches the footer to its loading state. doInBackground sends request 4010 for up
 * to 20 messages below MinId and records the smallest id received in activity.minId. onPostExecute
 * merges the batch into activity.msgs, updates the footer text and clickability, and ends the
 * pull-to-refresh state. A MinId of -1 marks a full reload that replaces the list instead of
 * appending.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mam.check.ResultCode;
import com.nq.mdm.R;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Batch;
import com.nq.mdm.network.response.model.Message2;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.util.List;

final class MessageLoadTask extends AsyncTask
{
	final MsgCenterActivity activity;
	
	/**
	 * Set on the worker thread and read in onPostExecute; AsyncTask orders these two calls, so the
	 * value set in the background is the one seen afterwards.
	 */
	private boolean reload = false;

	MessageLoadTask(MsgCenterActivity activity)
	{
		this.activity = activity;
	}

	protected final Object doInBackground(final Object... objects)
	{
		Integer[] array = (Integer[])objects;
	
		
		// Callers always pass one Integer: -1 for refresh, otherwise the last recorded minId.
		int minId = (int) array[0];
		
		if (minId == -1)
		{
			reload = true;
		}
		else
		{
			reload = false;
		}
		final AccountProcessor processor = new AccountProcessor(this.activity);
		final RequestData params = MdmUtils.buildParams(this.activity, 4010);
		final ContentValues values = params.values;
		values.put("MessageStatus", "10");
		// RowNum caps the page at 20 messages; MinId tells the request where the previous page
		// ended.
		values.put("RowNum", 20);
		values.put("MinId", minId);
		final PolicyHolder holder = processor.sendRequest(4010, params, null);
		// A response counts as success only when it is non-null and messageForCode returns null
		// for its status code; anything else yields null and the failure footer.
		if (holder != null && ResultCode.messageForCode(holder.status.code) == null)
		{
			final Batch batch = holder.batch;
			final List<Message2> msgs = (List<Message2>) batch.items;
			// Scan for the smallest id in this page; for ids "45", "42", "50" the result is 42,
			// which the next load-more sends as MinId.
			minId = Integer.MAX_VALUE;
			for (final Message2 message : msgs)
			{
				final int id = Integer.parseInt(message.id);
				if (id < minId)
				{
					minId = id;
				}
			}
			// An empty page leaves minId at MAX_VALUE, so activity.minId keeps its earlier value
			// rather than being overwritten.
			if (minId != Integer.MAX_VALUE)
			{
				this.activity.minId = minId;
			}
			return batch;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Object o)
	{
		Batch batch = (Batch) o;
		this.activity.footerLayout.setClickable(true);
		// 8 is View.GONE and 0 is View.VISIBLE, swapping the loading spinner back for the loaded
		// footer.
		this.activity.loadingView.setVisibility(8);
		this.activity.loadedView.setVisibility(0);
		if (batch != null)
		{	
			
			// Clearing only for a reload keeps earlier pages when loading more; a refresh replaces
			// them.
			if (reload)
			{
				this.activity.msgs.clear();
			}
			
			this.activity.msgs.addAll(batch.items);
			((BaseAdapter) ((HeaderViewListAdapter) this.activity.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			// When batch.count equals the number of items received, the footer shows "no more" and
			// stops taking clicks; otherwise it offers another load.
			if (batch.count == batch.items.size())
			{
				this.activity.footerButton.setText(this.activity.getString(R.string.nomore));
				this.activity.footerLayout.setClickable(false);
			}
			else
			{
				this.activity.footerButton.setText(this.activity.getString(R.string.tap_to_load_more));
				this.activity.footerLayout.setClickable(true);
			}
		}
		else
		{
			this.activity.footerButton.setText(this.activity.getString(R.string.load_message_failed));
			this.activity.hintText.setText(this.activity.getString(R.string.load_message_failed));
			// The footer stays clickable after a failure so the user can retry the same MinId.
			this.activity.footerLayout.setClickable(true);
		}
		// Called on both success and failure so the pull-to-refresh header always leaves its
		// refreshing state.
		this.activity.listView.onRefreshComplete();
	}

	@Override
	protected final void onPreExecute()
	{
		this.activity.footerButton.setText(this.activity.getString(R.string.loading));
		this.activity.loadingView.setVisibility(0);
		this.activity.loadedView.setVisibility(8);
		// The footer is disabled while a load runs, so repeated taps cannot start overlapping
		// tasks from the footer.
		this.activity.footerLayout.setClickable(false);
	}
}
