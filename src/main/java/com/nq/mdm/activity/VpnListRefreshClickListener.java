/*
 * Dialog button handler that calls VpnListActivity's onDialogClosed for any button id, the same
 * call the dismiss listener makes.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class VpnListRefreshClickListener implements OnClickListener {
    final VpnListActivity activity;

    VpnListRefreshClickListener(VpnListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        activity.onDialogClosed();
    }
}
