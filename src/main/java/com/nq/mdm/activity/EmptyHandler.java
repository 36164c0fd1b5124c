/*
 * Handler that ignores every message it receives; the activity reference it keeps is never read
 * here.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {
	final MDMTestActivity activity;

	EmptyHandler(MDMTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
