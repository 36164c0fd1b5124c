/*
 * Declares one query reporting whether a task has been cancelled.
 */
package com.solviren.android.maps;

public interface Cancellable {
	public boolean isCancelled();
}
