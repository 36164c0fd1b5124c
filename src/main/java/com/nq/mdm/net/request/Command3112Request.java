package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.AppStraGetRequest;

/**
 * The body AccountProcessor sends for command 3112, built by AppStraGetRequest.
 */
public final class Command3112Request extends AppStraGetRequest {
    public Command3112Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
