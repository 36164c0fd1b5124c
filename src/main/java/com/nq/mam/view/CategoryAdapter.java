/*
 * List adapter for the category drop-down that binds each row's id and text into app_category_item
 * and shows the all_cat_line view only on the first row.
 */
package com.nq.mam.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nq.mam.R;

import java.util.List;
import java.util.Map;

final class CategoryAdapter extends SimpleAdapter {

	final CategoryPanel panel;

	CategoryAdapter(CategoryPanel panel,
			Context context, List<? extends Map<String, ?>> data,
			String[] from, int[] to) {
		super(context, data, R.layout.app_category_item, from, to);
		this.panel = panel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View line = view.findViewById(R.id.all_cat_line);
		// Rows are recycled through convertView, so the line must be set both ways; row 0 is the
		// All entry that populateItems puts first.
		if (position == 0) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
		return view;
	}
}
