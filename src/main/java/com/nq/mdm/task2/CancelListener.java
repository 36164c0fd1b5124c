/*
 * When the progress dialog is cancelled, sends message 123 through the task's handler and then
 * cancels the task. Passing true to cancel allows the background thread to be interrupted.
 */
package com.nq.mdm.task2;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final ProgressAsyncTask task;

    CancelListener(ProgressAsyncTask task1) {
        super();
        task = task1;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        task.handler.sendMessage(task.handler.obtainMessage(123));
        task.cancel(true);
    }
}
