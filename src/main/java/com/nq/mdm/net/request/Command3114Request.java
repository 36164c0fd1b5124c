package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.GetPolicyListRequest;

/**
 * The body AccountProcessor sends for command 3114, built by GetPolicyListRequest.
 */
public final class Command3114Request extends GetPolicyListRequest {
    public Command3114Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
