package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.PushTokenRequest;

/**
 * The body AccountProcessor sends for command 3010, built by PushTokenRequest.
 */
public final class Command3010Request extends PushTokenRequest {
    public Command3010Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
