/*
 * Runnable that first hands a Counts(3107) order to OperatorOrderExecutor. It then opens the
 * system uninstall screen for each package name in its list, and the user confirms each removal
 * there.
 */
package com.nq.mdm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.network.response.model.Counts;

import java.util.Iterator;
import java.util.List;

final class PackageUninstallTask implements Runnable {
    private final Context context;
    /**
     * Each element must be a String package name; anything else throws ClassCastException in run.
     */
    private final List packages;

    PackageUninstallTask(Context context, List packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public final void run() {
        OperatorOrderExecutor.execute(this.context, new Counts(3107));
        Iterator iterator = this.packages.iterator();
        while (iterator.hasNext()) {
            String app = (String)iterator.next();
            Intent intent = new Intent("android.intent.action.DELETE", Uri.parse(new StringBuilder("package:").append(app).toString()));
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context without this flag throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }
}
