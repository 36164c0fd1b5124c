package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.ClientUpgradeRequest;

/**
 * The body AccountProcessor sends for command 3115, built by ClientUpgradeRequest.
 */
public final class Command3115Request extends ClientUpgradeRequest {
    public Command3115Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
