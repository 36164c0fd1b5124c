/*
 * Single no-argument callback, run by the dialog's OK button listener.
 */
package com.nq.mdm.util;

public interface Action {
	void execute();
}
