/*
 * Cursor adapter for the VPN list with its own bindView. Each target view gets its column's
 * string, except that a ToggleButton is set from the connection-state text. getView then rewrites
 * the connection_state label and attaches a VpnToggleClickListener to the row's toggle. The shared
 * handler and the MAMApp reference are used by the listeners this adapter creates.
 */
package com.nq.mdm.activity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.activity.VpnListActivity;
import com.nq.mdm.control.ConnectionState;

public final class VpnListAdapter extends SimpleCursorAdapter {
	VpnListActivity activity;
	/**
	 * Cursor column index for each from name, aligned with fromColumns by position.
	 */
	private int[] columnIndexes;
	/**
	 * Holds the target view ids (the to array), not column names.
	 */
	private int[] fromColumns;
	/**
	 * Created with the adapter, so delayed toggle resets run on that thread's looper.
	 */
	Handler handler = new Handler();

	MAMApp app;

	public VpnListAdapter(VpnListActivity activity, Cursor cursor, String[] from, int[] to) {
		super(activity, R.layout.vpn_list_item, cursor, from, to);
		fromColumns = to;
		this.activity = activity;
		// Indexes are resolved against the constructor's cursor only.
		initColumnIndexes(cursor, from);
		this.app = ((MAMApp)activity.getApplication());
	}

	/**
	 * A null cursor leaves columnIndexes null. The array is reused when its length already
	 * matches, and getColumnIndexOrThrow throws for a missing column.
	 */
	private void initColumnIndexes(Cursor cursor, String[] parameter)
	{
		if (cursor != null)
		{
			int len = parameter.length;
			if ((this.columnIndexes == null) || (this.columnIndexes.length != len)) {
				this.columnIndexes = new int[len];
			}
			for (int i = 0; i < len; i++) {
				this.columnIndexes[i] = cursor.getColumnIndexOrThrow(parameter[i]);
			}
		}
		else
		{
			this.columnIndexes = null;
		}
	}

	public final void bindView(View view, Context context, Cursor cursor) {
		SimpleCursorAdapter.ViewBinder binder = getViewBinder();
		int count = this.fromColumns.length;
		int[] columnIndexes = this.columnIndexes;
		int[] fromColumns = this.fromColumns;

		for (int i = 0; i < count; i++) {
			View v = view.findViewById(fromColumns[i]);
			if (v != null) {
				boolean bound = false;
				if (binder != null) {
					// A ViewBinder that returns true takes over this view.
					bound = binder.setViewValue(v, cursor, columnIndexes[i]);
				}
				if (!bound) {
					String text = cursor.getString(columnIndexes[i]);
					if (text == null) {
						text = "";
					}
					// Checked before TextView because ToggleButton is a TextView subclass; in the
					// reverse order the toggle would get its text set instead.
					if ((v instanceof ToggleButton)) {
						// the toggle reflects the stored connection state
						ToggleButton view2 = (ToggleButton)v;
						
						if (ConnectionState.DISCONNECTED.toString().equals(text)){
							view2.setClickable(true);
							view2.setChecked(false);
						}
						else if (ConnectionState.CONNECTING.toString().equals(text)){
							// A connecting row's toggle shows on but cannot be clicked. A state
							// text that matches none of the three leaves the toggle unchanged.
							view2.setClickable(false);
							view2.setChecked(true);
						}
						else if (ConnectionState.CONNECTED.toString().equals(text)){
							view2.setClickable(true);
							view2.setChecked(true);
						}
					} else if ((v instanceof TextView)) {
						setViewText((TextView)v, text);
					}  else if ((v instanceof ImageView)) {
						setViewImage((ImageView)v, text);
					} else {
						throw new IllegalStateException(v.getClass().getName() + " is not a " + " view that can be bounds by this AdvancedCursorAdapter");
					}
				}
			}
		}
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView stateView = (TextView)view.findViewById(R.id.connection_state);
		try {
			// A non-numeric state leaves the raw text in place and prints the stack trace.
			int state = Integer.parseInt(stateView.getText().toString());
			stateView.setText(ConnectionState.getStateText(this.activity, state));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// Its text is the row id that VpnToggleClickListener parses and uses in "_id=" selections.
		final TextView statusView = (TextView)view.findViewById(R.id.vpn_status);

		ToggleButton toggle = (ToggleButton)view.findViewById(R.id.vpn_toggle);
		toggle.setOnClickListener(new VpnToggleClickListener(this, toggle, statusView));
		return view;
	}
}
