/*
 * Toggles the description between 5 and 100 lines; detailView.initialized holds the current state
 * and shareButton shows the matching text and arrow.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.R;

final class ExpandClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	ExpandClickListener(AppDetailView target) {
		detailView = target;
	}

	public void onClick(View view) {
		// True means expanded, so a click collapses to 5 lines with the down arrow; false expands
		// with the up arrow.
		if (detailView.initialized) {
			detailView.descriptionView.setMaxLines(5);
			detailView.shareButton.setText(detailView.activity
					.getString(R.string.desc_show_more));
			detailView.shareButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.arrow_dw, 0, 0, 0);
			detailView.initialized = false;
		} else {
			detailView.descriptionView.setMaxLines(100);
			detailView.shareButton.setText(detailView.activity
					.getString(R.string.desc_hide_more));
			detailView.shareButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.arrow_up, 0, 0, 0);
			detailView.initialized = true;
		}
	}
}
