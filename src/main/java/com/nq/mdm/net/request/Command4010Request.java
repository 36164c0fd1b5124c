package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.MessageListRequest;

/**
 * The body AccountProcessor sends for command 4010, built by MessageListRequest.
 */
public final class Command4010Request extends MessageListRequest {
    public Command4010Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
