/*
 * Settings screen that shows a fixed list of seven rows. onCreate inflates the layout, wires the
 * item click listener and initialises the shared preferences helper with the application context.
 * onStart rebuilds the row data and a new SettingListAdapter on each start, then sizes the
 * ListView to fit all rows. checkUpdate starts an upgrade check task for the given activity.
 */
package com.nq.mdm.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nq.mdm.R;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.task.UpgradeCheckTask;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseTitleActivity implements View.OnClickListener
{
	private SharedPreferenceUtil settingsManager = SharedPreferenceUtil.getInstance();
	private ListView listView;
	private SettingListAdapter adapter;
	/**
	 * Each row is a map keyed by "VMAP_ITEM_TITLE" and "VMAP_ITEM_DESC", matched to the title and
	 * description views by the adapter.
	 */
	private List items;
	private final AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);
	
	/**
	 * Sets the ListView's height to the total of its rows, so the list shows every row instead of
	 * scrolling inside its parent.
	 */
	private static void adjustListViewHeight(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		// With no adapter there is nothing to measure, so the layout is left unchanged.
		if (adapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified measure specs, so each row reports its natural
			// height; for example seven 60 px rows with a 1 px divider give 420 + 6 = 426 px.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each two rows.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		// The cast needs the ListView's layout params to be margin params, or it throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
		mParams.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
	
	/**
	 * Runs the upgrade check as an async task tied to this activity.
	 */
	static void checkUpdate(SettingActivity activity)
	{
		new UpgradeCheckTask(activity).execute(new Void[0]);
	}
	Context context;
	public void onClick(View v)
	{
		v.getId();
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 设置界面主体
		super.initTitleBar(savedInstanceState, R.layout.setting_layout, R.string.options);
		// 初始化列表
		this.listView = ((ListView) this.findViewById(R.id.opt_list));
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.listView.setVerticalScrollBarEnabled(false);
		// 初始化
		this.settingsManager.init(this.getApplicationContext());
		context=getApplicationContext();
	}
	
    @Override
	protected Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}
	
    @Override
	protected void onPause()
	{
		super.onPause();
		StatisticsProxy.onPause(this);
	}
	
    @Override
	protected void onResume()
	{
		super.onResume();
		StatisticsProxy.onResume(this);
	}
	
   

    @Override
	public void onStart()
	{
		super.onStart();
		// Row order sets the click positions: 0 help, 1 license, 2 support, 3 client id, 4 update
		// check, 5 speed test, 6 test screen.
		List data = new ArrayList();
		HashMap item;
		item = new HashMap();
		item.put("VMAP_ITEM_DESC", "");
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.help_title));
		data.add(item);
		item = new HashMap();
		item.put("VMAP_ITEM_DESC", "");
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.license_title));
		data.add(item);
		item = new HashMap();
		item.put("VMAP_ITEM_DESC", "");
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.support_title));
		data.add(item);
		
		//加上一条客户端id
		item = new HashMap();
		String clientId = DeviceInfo.getDeviceId(this);
		// The client id row is the only one with a description, which is built from the device id
		// through a format string.
		item.put("VMAP_ITEM_DESC",this.getString(R.string.device_id, clientId));
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.client_id));
		data.add(item);	
		//加上一条检查更新
		item = new HashMap();
		item.put("VMAP_ITEM_DESC", "");
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.options_update));
		data.add(item);
		// Rows 5 and 6 open the speed test and the test screen (click cases 5 and 6).
		item = new HashMap();
		item.put("VMAP_ITEM_DESC", "");
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.speed_test));
		data.add(item);
		item = new HashMap();
		item.put("VMAP_ITEM_DESC", "");
		item.put("VMAP_ITEM_TITLE", this.getString(R.string.test_screen));
		data.add(item);
		
		
		this.items = data;
		// The activity is passed twice, as the context and as the click listener for views inside
		// the rows.
		this.adapter = new SettingListAdapter(this, this, this.items, new String[] { "VMAP_ITEM_TITLE",
				"VMAP_ITEM_DESC" }, new int[] { R.id.setting_list_item_title, R.id.setting_list_item_desc });
		this.listView.setAdapter(this.adapter);
		// Must run after setAdapter because adjustListViewHeight reads the adapter back from the
		// ListView.
		adjustListViewHeight(this.listView);
		
	}

    @Override
	protected void onStop()
	{
		super.onStop();
		
	}
}
