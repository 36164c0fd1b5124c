/*
 * Dialog button handler for HomeActivity that only dismisses the dialog whose button was pressed,
 * whatever the button id.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogDismissListener implements OnClickListener {
    final HomeActivity activity;

    DialogDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
