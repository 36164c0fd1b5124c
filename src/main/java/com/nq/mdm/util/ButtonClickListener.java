/*
 * Runs only the first supplied action on click, whatever button was pressed.
 */
package com.nq.mdm.util;

import android.content.DialogInterface;

final class ButtonClickListener implements DialogInterface.OnClickListener {
    private final Action[] actions;

	ButtonClickListener(Action[] actions)
	{
		this.actions = actions;
	}
	public void onClick(DialogInterface dialog, int which) {
		// An empty array or a null first entry does nothing.
		if ((actions.length > 0) && (actions[0] != null))
		{
			actions[0].execute();
		}
	}
}
