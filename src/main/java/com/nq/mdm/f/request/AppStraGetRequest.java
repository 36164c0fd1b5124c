/*
 * Builds the body for the application-policy status request. The body carries nothing beyond the
 * standard request opening, the default operation id and the closing, and a failure while writing
 * returns null.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 获取应用策略状态请求 <br>
 * <br>
 */

public class AppStraGetRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 请求的类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public AppStraGetRequest(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestContext, context);
        setRequestType(requestType);
    }

    /**
     * 生成请求内容
     * 
     * @return 返回生成的请求内容
     */
    @Override
    public final String buildContent() {
        // startRequest comes first and endRequest last, so the default operation id sits inside
        // one complete request.
        try {
            startRequest();
            writeDefaultOperId();

            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.logInfo("AppStraGetRequest", writer.toString());

        return writer.toString();
    }
}
