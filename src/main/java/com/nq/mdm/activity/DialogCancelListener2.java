/*
 * Cancel listener for a HomeActivity dialog; cancelling runs no code of its own beyond the
 * dialog's own closing.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class DialogCancelListener2 implements OnCancelListener {
    final HomeActivity activity;

    DialogCancelListener2(HomeActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
    }
}
