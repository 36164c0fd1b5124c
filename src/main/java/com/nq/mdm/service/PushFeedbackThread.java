/*
 * Sends the results of executed push commands back to the server from a background thread, one
 * queued item at a time. run peeks the head of the service's feedback queue and posts its flow
 * number, command and result as request type 9. Only after a usable reply does it remove that item
 * and run any follow-up actions the reply carries, then peek the next. A failed send ends the
 * thread with the item still at the head for a later attempt. feedbackLock guards only the queue
 * operations, never the network call.
 */
package com.nq.mdm.service;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;

/**
 *  Push命令执行结果回传线程
 * 
 *
 */
final class PushFeedbackThread extends Thread {
    final PushExecuteService service;

    private PushFeedbackThread(PushExecuteService service) {
        this.service = service;
    }

    /**
     * The byte argument is ignored; it only lets callers in this package reach the private
     * constructor.
     */
    PushFeedbackThread(PushExecuteService service, byte unused) {
        this(service);
    }

    public final void run() {
        PushFeedbackItem item;
        synchronized (service.feedbackLock) {
            item = (PushFeedbackItem)service.feedbackQueue.peek();
        }
        while (item != null) {
            ApiRequestContext requestContext = MdmUtils.buildParams(
                    service.getApplicationContext(), 9);
            requestContext.values.put("flow_num_key", item.flowNum);
            requestContext.values.put("cmd", Integer.valueOf(item.cmd));
            requestContext.values.put("Result", Integer.valueOf(item.result));

            Logger.logDebug("PushExecuteService", "回传push结果:" +
                    item.flowNum + "," + item.cmd + "," + item.result);
            PolicyHolder holder = new AccountProcessor(
                    service.getApplicationContext())
                    .sendRequest(9,
                            requestContext, null);
            // A missing reply or status code 20 counts as failure, and returning here leaves the
            // item queued so the next run resends it.
            if ((holder == null) || (holder.status.code == 20)) {
                Logger.logDebug("PushExecuteService", "Push执行结果回传失败，等待重试：" +
                        item.flowNum);
                return;
            }

            Logger.logDebug("PushExecuteService", "Push执行结果已发送，从队列中删除：" +
                    item.flowNum);
            synchronized (service.feedbackLock) {
                // The isEmpty check keeps remove from failing if the queue was emptied while the
                // request was in flight.
                if (!service.feedbackQueue.isEmpty())
                    service.feedbackQueue.remove();
            }
            // Any next actions in the reply run only after the acknowledged item has left the
            // queue.
            if (holder.counts != null) {
                Logger.logDebug("PushExecuteService", "执行Next Action:" + item.flowNum);
                OperatorOrderExecutor.execute(service.getApplicationContext(), holder.counts);
            }
            synchronized (service.feedbackLock) {
                item = (PushFeedbackItem)service.feedbackQueue.peek();
            }

        }
    }
}
