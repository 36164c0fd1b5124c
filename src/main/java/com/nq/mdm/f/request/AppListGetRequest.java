/*
 * Builds the request body that asks for the application list. It writes the standard request
 * opening and the default operation id, then the base class's app-info section, then closes the
 * request. Any exception while writing yields null instead of partial text.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 获取应用列表请求 <br>
 * <br>
 */

public class AppListGetRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 请求的类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public AppListGetRequest(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestContext, context);
        setRequestType(requestType);
    }

    /**
     * 生成请求的内容
     * 
     * @return 返回生成的请求内容
     */
    @Override
    public final String buildContent() {
        try {
            startRequest();
            writeDefaultOperId();
            writeAppInfo();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // Null tells the caller the body could not be built, so it must be checked before use.
            return null;
        }

        Logger.logInfo("AppListGetRequest", writer.toString());

        return writer.toString();
    }
}
