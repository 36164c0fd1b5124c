/*
 * Sends an account request for a given action code in the background and turns the reply into a
 * result code for the handler. A null reply, a missing status or an exception becomes 10002, which
 * finishProgress sends as message 29. Success becomes 0 and is sent as message 0, and any other
 * status code is sent as its own message number. On success, action 3001 also saves the account
 * info, and any follow-up counts in the reply are run through OperatorOrderExecutor.
 */
package com.nq.mdm.task2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.network.response.model.PolicyHolder;

public final class RegisterTask extends ProgressAsyncTask {
    private Context context2;
    private int action;
    private ContentValues values;

    public RegisterTask(Handler handler1, Context context1, ContentValues contentvalues, int i) {
        // The progress text comes from a string resource and is shown in the base class's dialog
        // while the request runs.
        super(context1, context1.getString(R.string.register_task_progress), handler1);
        context2 = context1;
        values = contentvalues;
        action = i;
    }

    @Override
    protected final Integer runInBackground(String... astring) {
        // The base call initialises CrashReporter before the request is sent.
        super.runInBackground(astring);
        try {
            // action serves both as the request code and as the value for the Counts, and the
            // content values are wrapped as the request parameters.
            PolicyHolder policyHolder = new AccountProcessor(context2).sendRequest(action, MdmUtils.fillParams(context2, new Counts(action), new ApiRequestContext(values)), null);
            if (policyHolder == null) {
                return 10002;
            }
            if (policyHolder.status != null) {
                // Status code 1 means success and is turned into 0. Any other code passes through,
                // so a reply code of 5 is returned as 5 and later sent as message 5.
                if (policyHolder.status.code == 1) {
                    switch (action) {
                        case 3001: {
                            MdmUtils.saveAccountInfo(policyHolder, context2);
                            break;
                        }
                    }
                    if (policyHolder.counts != null) {
                        Logger.logDebug("RegisterTask", new StringBuilder("nextAction =").append(policyHolder.counts.total).toString());
                        // Follow-up work is dispatched from the background thread with the same
                        // handler, before this task's own result is posted.
                        OperatorOrderExecutor.execute(context2, policyHolder.counts, new ApiRequestContext(), handler);
                    }
                    return 0;
                } else {
                    return policyHolder.status.code;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return 10002;
        }
        // Reached when the reply carries no status.
        return 10002;
    }

    @Override
    protected final void finishProgress(Integer integer) {
        // Dismisses the progress dialog before the handler is told the outcome.
        super.finishProgress(integer);
        Logger.logDebug("RegisterTask", new StringBuilder(">>>>> ").append((Integer) integer).toString());
        // The switch unboxes the result, which runInBackground here never returns as null.
        switch (integer) {
            case 0: {
                handler.sendMessage(handler.obtainMessage(0));
                break;
            }
            case 10002: {
                handler.sendMessage(handler.obtainMessage(29));
                break;
            }
            default: {
                handler.sendMessage(handler.obtainMessage(integer));
                break;
            }
        }
    }
}
