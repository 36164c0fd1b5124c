/*
 * Shows a confirm dialog: OK runs the first given action and Cancel only closes it.
 */
package com.nq.mdm.util;

import android.app.AlertDialog;
import android.content.Context;

import com.nq.mdm.R;

public final class DialogUtil {
	public static final void showConfirmDialog(Context context, String title,
			String message, final Action... actions) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(17301659);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.command_ok),
				new ButtonClickListener(actions));
		builder.setNegativeButton(context.getString(R.string.command_cancel),
				null);
		AlertDialog dialog = builder.show();
		// Set after show(), so taps outside the dialog no longer dismiss it.
		dialog.setCanceledOnTouchOutside(false);
	}
}
