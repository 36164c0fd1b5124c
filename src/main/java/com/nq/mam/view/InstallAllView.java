/*
 * Holds the install-all bar's widgets and state, which are shared at package level with its click
 * listener, handler, cancel listener and count receiver. Those classes write the button label, the
 * installing flag, progressDialog and installTask. The view itself only wires the click listener,
 * registers the count broadcast receiver, and shows or hides the bar. registerReceiver and
 * unregisterReceiver must be paired on the same activity, because unregistering a receiver that
 * was never registered throws.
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

import com.nq.mam.R;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * 一键安装栏
 */
public final class InstallAllView {
	//activity 实体
	Activity activity;
	//一键安装ICON
	Button installAllButton;
	private ViewGroup container;
	
	//正在安装提示框
	Dialog progressDialog;
	/**
	 * The running list query, kept so that InstallCancelListener can check isAlive and stop it.
	 */
	DownloadThread installTask;
	
	//是否正在安装
	boolean installing = false;
	
	/**
	 * The shared settings instance is initialised with the activity in the constructor before
	 * AppUpdateCheckTask reads user_id from it.
	 */
	SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance();
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread
	 * creating this view, and that thread must have one.
	 */
	Handler handler = new InstallAllHandler(this);

	private BroadcastReceiver receiver = new InstallCountReceiver(this);

	public InstallAllView(Activity activity, View rootView) {
		this.activity = activity;
		settings.init(activity);
		installAllButton = (Button) rootView.findViewById(R.id.installall_button);
		container = (ViewGroup) rootView.findViewById(R.id.installall_container);
	}

	/**
	 * 设置一键安装点击事件，并注册待安装APK数目广播接收器
	 */
	public final void registerReceiver() {
		// The click listener is attached here rather than in the constructor, so the button does
		// nothing until this is called.
		installAllButton.setOnClickListener(new InstallAllClickListener(this));
		//注册待安装APK数目广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.toinstallappnum");
		activity.registerReceiver(receiver, filter);
	}

	public final void hideButton() {
		installAllButton.setVisibility(View.GONE);
	}

	public final void hideContainer() {
		container.setVisibility(View.GONE);
	}
	
	public final void showContainer() {
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * No app left to install: the bar and its button are hidden, as for a count of zero.
	 */
	public final void showEmptyView() {
		hideContainer();
		installAllButton.setVisibility(View.GONE);
	}

	/**
	 * Apps left to install: the bar and its button are shown.
	 */
	public final void showListView() {
		showContainer();
		installAllButton.setVisibility(View.VISIBLE);
	}

	public final void unregisterReceiver() {
		activity.unregisterReceiver(receiver);
	}
}
