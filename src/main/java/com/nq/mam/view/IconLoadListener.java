/*
 * Callback that puts a loaded drawable into the detail screen's icon view; the position argument
 * is not used.
 */
package com.nq.mam.view;

import android.graphics.drawable.Drawable;

import com.nq.mam.download2.DrawableCallback;

final class IconLoadListener implements DrawableCallback {
	final AppDetailView detailView;

	IconLoadListener(AppDetailView activity) {
		detailView = activity;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, int position) {
		this.detailView.iconView.setImageDrawable(drawable);
	}
}
