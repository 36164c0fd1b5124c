package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.CustomStatusRequest;

/**
 * The body AccountProcessor sends for command 9, built by CustomStatusRequest.
 */
public final class Command9Request extends CustomStatusRequest {
    public Command9Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
