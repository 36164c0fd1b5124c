/*
 * Drives the category selector in the footer. init fills the list with an All entry, wires the
 * adapter and click listeners, and starts a CategoryLoadTask whose result reaches CategoryHandler,
 * which appends server options to the shared items list and sets loaded. Picking a row calls
 * applyCategory, which writes the new id into the AppListView's CategoryHolder and refreshes it.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nq.mam.R;
import com.nq.mam.activity.CategoryHolder;
import com.nq.mam.activity.MAMMainActivity;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryPanel {
	private MAMMainActivity activity;
	AutoCompleteTextView searchInput;
	private ImageView iconView;
	Button searchButton;
	int categoryId;
	private DownloadThread loadTask;
	private AppListView callback;
	/**
	 * Created with the panel, so it is tied to the constructing thread's looper; load tasks post
	 * here to reach that thread.
	 */
	Handler handler = new CategoryHandler(this);
	/**
	 * The adapter is built over this same list, so changes show up after notifyDataSetChanged.
	 */
	List items = new ArrayList();
	boolean dropdownShown;
	/**
	 * Set by the handler on a successful load and cleared on failure; loadIfNeeded starts a new
	 * load only while it is false.
	 */
	boolean loaded = false;
	SharedPreferenceUtil userSettings = SharedPreferenceUtil.getInstance();

	public CategoryPanel(MAMMainActivity activity, View footer, int defId) {
		searchInput = (AutoCompleteTextView) footer.findViewById(R.id.search_box);
		iconView = (ImageView) footer.findViewById(R.id.search_icon);
		searchButton = (Button) footer.findViewById(R.id.allsearchbtn);
		this.activity = activity;
		categoryId = defId;
	}

	void applyCategory(int newId) {
		// Does nothing until setCallback has run, so init resets the list to category 0 only if
		// the callback was set first.
		if (callback != null) {
			CategoryHolder holder = (CategoryHolder) callback.getData();
			holder.categoryId = newId;
			callback.setData(holder);
			callback.refresh();
		}
	}

	void populateItems() {
		this.items.clear();
		Map mapAll = new HashMap();
		mapAll.put("id", String.valueOf(0));
		mapAll.put("text", activity.getString(R.string.cat_all));
		items.add(mapAll);
	}

	public void init() {
		userSettings.init(activity);
		searchButton.setText(R.string.cat_all);
		applyCategory(0);
		populateItems();
		SimpleAdapter adapter = new CategoryAdapter(this, activity, items,
				new String[]{"id", "text"},
				new int[]{R.id.cat_name, R.id.cat_hot});
		adapter.setDropDownViewResource(R.layout.app_category_item);
		searchInput.setDropDownBackgroundResource(R.drawable.dropdown_panel_bg);
		searchInput.setAdapter(adapter);
		searchInput.setOnItemClickListener(new CategoryItemClickListener(this, adapter));
		searchButton.setOnClickListener(new DropdownClickListener(this));
		startLoading();
	}
	
	

	public void setCallback(AppListView list) {
		this.callback = list;
	}

	public void startLoading() {
		// Cancels any running load first so only the newest task delivers results.
		if (null != loadTask) {
			loadTask.cancelDownload();
		}
		loadTask = new CategoryLoadTask(this, activity);
		loadTask.start();
	}

	public void loadIfNeeded() {
		if (loaded) {
			return;
		}
		startLoading();
	}
}
