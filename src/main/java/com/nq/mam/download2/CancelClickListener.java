/*
 * Dialog button listener that just cancels the dialog; the Wi‑Fi prompt uses it for its cancel
 * button.
 */
package com.nq.mam.download2;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
