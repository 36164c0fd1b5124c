/*
 * Receives CategoryLoadTask results on the handler's thread: what 1 rebuilds the panel's item list
 * from the returned options and refreshes the drop-down, and what 6 clears the loaded flag so the
 * next drop-down click loads again.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.nq.mdm.network.response.model.Option;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CategoryHandler extends Handler {
	final CategoryPanel panel;

	CategoryHandler(CategoryPanel target) {
		panel = target;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			List codes = (List) msg.obj;
			// Resets the list to just the All entry before appending, so repeated loads do not
			// duplicate rows.
			panel.populateItems();
			for (Option option : (List<Option>) codes) {
				Map map = new HashMap();
				map.put("id", String.valueOf(option.code));
				map.put("text", option.label);
				panel.items.add(map);
			}
			SimpleAdapter adapter = (SimpleAdapter) panel.searchInput.getAdapter();
			adapter.notifyDataSetChanged();
			panel.loaded = true;
			break;
		}

		case 6:
			panel.loaded = false;
			break;
		}
	}

}
