/*
 * Handles a pick in the category drop-down: reads the row's map, parses its id string to an int,
 * shows the row text on the button and tells the panel to apply that category.
 */
package com.nq.mam.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.Map;

final class CategoryItemClickListener implements
		AdapterView.OnItemClickListener {

	private final SimpleAdapter adapter;
	final CategoryPanel panel;

	CategoryItemClickListener(CategoryPanel panel,
			SimpleAdapter adapter) {
		this.panel = panel;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Map item = (Map) this.adapter.getItem(position);
		// Ids are stored as strings by populateItems and CategoryHandler, so the All row's "0"
		// becomes 0 here.
		int code = Integer.valueOf((String) item.get("id")).intValue();
		panel.dropdownShown = false;
		panel.searchButton.setText((CharSequence) item.get("text"));
		panel.applyCategory(code);
	}
}
