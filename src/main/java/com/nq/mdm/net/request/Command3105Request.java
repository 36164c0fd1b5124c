package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.UidGetRequest;

/**
 * The body AccountProcessor sends for command 3105, built by UidGetRequest.
 */
public final class Command3105Request extends UidGetRequest {
    public Command3105Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
