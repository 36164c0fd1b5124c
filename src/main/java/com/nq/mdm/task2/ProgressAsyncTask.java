/*
 * AsyncTask base that shows a ProgressAlertDialog while the work runs in the background, and
 * dismisses it on completion or cancellation. doInBackground forwards to runInBackground, and
 * onPostExecute casts the result to Integer and forwards it to finishProgress; subclasses override
 * these two hooks. The dialog's cancel listener reports the cancel to the handler and cancels the
 * task.
 */
package com.nq.mdm.task2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.nq.mdm.activity.location.CrashReporter;
import com.nq.mdm.activity.location.ProgressAlertDialog;

public class ProgressAsyncTask extends AsyncTask {
    protected Context context;
    private ProgressAlertDialog dialog;
    protected Handler handler;

    private String message;
    private int stage;

    private String title;
    private int style;

    public ProgressAsyncTask(Context context1, String s, Handler handler1) {
        stage = 1;
        context = context1;
        message = s;
        handler = handler1;
    }

    protected Integer runInBackground(String... astring) {
        // The base background work only initialises CrashReporter and returns null.
        CrashReporter.getInstance().init(context);
        return null;
    }

    protected void finishProgress(Integer integer) {
        // context is cast to Activity, so the task expects an Activity context. The dialog is
        // dismissed only if that activity is not finishing and the dialog is still showing.
        if ((context != null) && !((Activity) context).isFinishing() && (dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();

        }
        super.onPostExecute(integer);
        return;
    }

    protected Object doInBackground(Object... objects) {
        return runInBackground(((String[]) objects));
    }

    @Override
    protected void onCancelled() {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object obj) {
        finishProgress(((Integer) obj));
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressAlertDialog(context, title != null ? title : "");
        if (message != null) {
            dialog.setMessage(message);
        }
        if (style == 1) {
            dialog.setStyle(style);
        }
        // Touches outside the dialog are ignored, but back still cancels it, which runs
        // CancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new CancelListener(this));
        // The dialog is built in any case but shown only while the activity is not finishing.
        if ((context != null) && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        super.onPreExecute();
    }
}
