package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.MessageInfoRequest;

/**
 * The body AccountProcessor sends for command 4011, built by MessageInfoRequest.
 */
public final class Command4011Request extends MessageInfoRequest {
    public Command4011Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
