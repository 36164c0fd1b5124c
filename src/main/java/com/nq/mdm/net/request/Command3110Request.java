package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.CircleOperGetRequest;

/**
 * The body AccountProcessor sends for command 3110, built by CircleOperGetRequest.
 */
public final class Command3110Request extends CircleOperGetRequest {
    public Command3110Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
