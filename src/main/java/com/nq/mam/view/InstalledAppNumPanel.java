/*
 * Shows or hides the installed-app count panel in the header from installedappnum broadcasts,
 * through a receiver the owner must register and later unregister with the same context.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.nq.mam.R;

public final class InstalledAppNumPanel {
	private View container;
	private Context context;
    /**
     * One receiver per panel, so unregister removes the instance register added; unregistering
     * without a prior register makes Android throw IllegalArgumentException.
     */
    private BroadcastReceiver receiver = new InstalledAppNumReceiver(this);

	public InstalledAppNumPanel(Activity parent, View header) {
		container = header.findViewById(R.id.install_app_num_panel);
		context = parent;
	}

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.installedappnum");
		context.registerReceiver(receiver, filter);
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
	}

	public void hide() {
		container.setVisibility(View.GONE);
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}

}
