package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.CustomRequest;

/**
 * The body AccountProcessor sends for command 3107, built by CustomRequest.
 */
public final class Command3107Request extends CustomRequest {
    public Command3107Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
