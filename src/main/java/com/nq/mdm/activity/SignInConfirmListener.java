/*
 * Dialog button handler for HomeActivity that passes true to setDialogShowing for the dialog and
 * then dismisses it.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SignInConfirmListener implements OnClickListener {
    final HomeActivity activity;

    SignInConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        HomeActivity.setDialogShowing(dialog, true);
        dialog.dismiss();
    }
}
