/*
 * Opens the category drop-down, first starting a load if the options have not loaded yet, and
 * marks it shown.
 */
package com.nq.mam.view;

import android.view.View;

final class DropdownClickListener implements View.OnClickListener {
	final CategoryPanel panel;

	DropdownClickListener(CategoryPanel target) {
		panel = target;
	}

	public void onClick(View view) {
		panel.loadIfNeeded();
		panel.dropdownShown = true;
		panel.searchInput.showDropDown();
	}
}
