package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.AppWarnRequest;

/**
 * The body AccountProcessor sends for command 3501, built by AppWarnRequest.
 */
public final class Command3501Request extends AppWarnRequest {
    public Command3501Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
