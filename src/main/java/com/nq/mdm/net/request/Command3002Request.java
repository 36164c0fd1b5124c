package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.CustomDataRequest;

/**
 * The body AccountProcessor sends for command 3002, built by CustomDataRequest.
 */
public final class Command3002Request extends CustomDataRequest {
    public Command3002Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
