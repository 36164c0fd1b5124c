/*
 * Holds the update-all bar's widgets and state, which are shared at package level with its click
 * listener, handler, cancel listener and count receiver. Those classes write the button label, the
 * header text, the updating flag, progressDialog and updateTask. The view itself wires the click
 * listener, registers the count broadcast receiver, and switches the bar between its states.
 * registerReceiver and unregisterReceiver must be paired on the same activity, because
 * unregistering a receiver that was never registered throws.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nq.mam.R;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * 一键更新栏
 */
public final class UpdateAllView {
	//activity 实体
	Activity activity;
	//一键更新字样
	TextView countText;
	//一键更新ICON
	Button updateAllButton;
	private ViewGroup container;
	
	//正在更新提示框
	Dialog progressDialog;
	/**
	 * The running update query, kept so that UpdateCancelListener can check isAlive and stop it.
	 */
	DownloadThread updateTask;
	
	//是否正在更新
	boolean updating = false;

	/**
	 * The shared settings instance is initialised with the activity in the constructor.
	 */
	SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread
	 * creating this view, and that thread must have one.
	 */
	Handler handler = new UpdateAllHandler(this);

	private BroadcastReceiver receiver = new UpdateCountReceiver(this);

	public UpdateAllView(Activity activity, View rootView) {
		this.activity = activity;
		settings.init(activity);
		updateAllButton = (Button) rootView.findViewById(R.id.updateall_button);
		countText = (TextView) rootView.findViewById(R.id.updateall_text);
		container = (ViewGroup) rootView.findViewById(R.id.updateall_container);
	}

	/**
	 * 设置一键更新点击事件，并注册待更新APK数目广播接收器
	 */
	public final void registerReceiver() {
		// The click listener is attached here rather than in the constructor, so the button does
		// nothing until this is called.
		updateAllButton.setOnClickListener(new UpdateAllClickListener(this));
		//注册待更新APK数目广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.updateappnum");
		activity.registerReceiver(receiver, filter);
	}

	public final void hideContainer() {
		container.setVisibility(View.GONE);
	}
	
	public final void showContainer() {
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the header to its bare text, without the count that UpdateCountReceiver appends, and
	 * hides only the button. The container keeps its current visibility.
	 */
	public final void showEmptyState() {
		countText.setText(activity.getString(R.string.mam_update_header));
		updateAllButton.setVisibility(View.GONE);
	}

	/**
	 * No app left to update: the bar and its button are hidden, as for a count of zero.
	 */
	public final void showNoUpdates() {
		hideContainer();
		updateAllButton.setVisibility(View.GONE);
	}

	/**
	 * Apps left to update: the bar and its button are shown.
	 */
	public final void showUpdates() {
		showContainer();
		updateAllButton.setVisibility(View.VISIBLE);
	}

	public final void unregisterReceiver() {
		activity.unregisterReceiver(receiver);
	}
}
