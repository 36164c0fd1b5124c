/*
 * Callback interface whose single method, onDataChanged, signals that the underlying data has
 * changed.
 */
package com.nq.mam.view;

public interface UpdateListener {
	void onDataChanged();
}
