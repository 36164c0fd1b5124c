/*
 * Message center built on a two-page ViewPager. Page 0 is a pull-to-refresh message list with a
 * load-more footer, an empty view and a network-error retry area. Page 1 is a view with three tab
 * labels. onCreate inflates both pages and keeps their views in package-visible fields. It starts
 * the first load and installs the pager adapter. The loader task, list and pager adapters, and all
 * listeners are built with this activity.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nq.mam.view.PullDownRefreshListView;
import com.nq.mdm.R;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends Activity{
	ViewPager pager;
	/**
	 * Pager pages in display order: the message list first, then the tab view.
	 */
	private List pages = new ArrayList();
	PullDownRefreshListView listView;

	List msgs = new ArrayList();
	TextView tab1;
	TextView tab2;
	TextView tab3;

	int pageIndex = 0;
	int messageType = -1;

	private View footerView;
	TextView footerButton;
	ViewGroup footerLayout;
	private ViewGroup emptyLayout;
	ViewGroup refreshLayout;
	ViewGroup netErrorLayout;
	TextView refreshButton;
	View loadingView;
	View loadedView;
	TextView hintText;
	int minId = -1;
	String messageId;

	final void loadMessages(){
		// Starts a MessageLoadTask with -1 as its single argument.
		new MessageLoadTask(this).execute(new Integer[] { -1 });
	}

	@Override
	public void onBackPressed() {
		// When a page after the first is showing, back returns to page 0 instead of leaving the
		// activity.
		if(pageIndex > 0){
		pager.setCurrentItem(0);
		}else{
		super.onBackPressed();	
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msgcenter);

		TextView appTitle = (TextView) findViewById(R.id.title_top);
		appTitle.setText(getString(R.string.application_msg));
		pager=(ViewPager)findViewById(R.id.vPager);
		LayoutInflater inflater=getLayoutInflater();

		// Inflated with a null parent, so the footer's root layout parameters from XML are not
		// applied.
		footerView = inflater.inflate(R.layout.layout_pagination, null);
		footerButton = (TextView)footerView.findViewById(R.id.update_button);
		footerLayout = (ViewGroup)footerView.findViewById(R.id.update_button_layout);
		loadingView = footerView.findViewById(R.id.loadingView);
		loadedView = footerView.findViewById(R.id.loadedView);

		footerLayout.setOnClickListener(new LoadMoreClickListener(this));
		View view1 = inflater.inflate(R.layout.layout_notification, null);
		listView = (PullDownRefreshListView) view1.findViewById(R.id.list_view);
		emptyLayout = (ViewGroup) view1.findViewById(R.id.empty_view_layout);
		// The list shows this layout in place of rows when its adapter has no items.
		listView.setEmptyView(emptyLayout);

		refreshLayout = (ViewGroup) view1.findViewById(R.id.net_error_layout);
		netErrorLayout = (ViewGroup) view1.findViewById(R.id.net_error_textLayout);
		refreshButton = (TextView) view1.findViewById(R.id.net_error_loadbutton);
		hintText = (TextView) view1.findViewById(R.id.hintText);

		refreshButton.setText(getString(R.string.net_error_loadbutton));
		refreshLayout.setOnClickListener(new RefreshClickListener(this));
		
		// The first load is started before the footer and adapter are attached to the list.
		loadMessages();

		listView.addFooterView(footerView);

		listView.updateAdapter(new MessageListAdapter(this));
		listView.setScrollbarFadingEnabled(false);
		listView.setVerticalScrollBarEnabled(false);

		listView.setOnItemClickListener(new MessageItemClickListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));

		// Added first, so the message list is page 0, which onBackPressed returns to.
		pages.add(view1);

		View view2 = inflater.inflate(R.layout.layout_msgcenter_tab, null);

		tab1 = (TextView)view2.findViewById(R.id.tab1);
		tab2 = (TextView) view2.findViewById(R.id.tab2);
		tab3 = (TextView) view2.findViewById(R.id.tab3);
		pages.add(view2);
		
		pager.setAdapter(new MessagePagerAdapter(this, pages));
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}
}
