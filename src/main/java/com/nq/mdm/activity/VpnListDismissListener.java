/*
 * Notifies VpnListActivity through onDialogClosed whenever a dialog it is attached to is
 * dismissed, by any means.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class VpnListDismissListener implements OnDismissListener {
    final VpnListActivity activity;

    VpnListDismissListener(VpnListActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface d) {
        activity.onDialogClosed();
    }
}
