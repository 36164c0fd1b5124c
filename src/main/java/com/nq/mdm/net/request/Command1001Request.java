package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.AppListGetRequest;

/**
 * The body AccountProcessor sends for command 1001, built by AppListGetRequest.
 */
public final class Command1001Request extends AppListGetRequest {
    public Command1001Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
