/*
 * Builds the device-initialization request body. It writes the standard opening, the default
 * operation id, then the base class's mobile-info and client-software sections in that order, then
 * the closing. Any exception while writing returns null instead of the text.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 初始化设备请求 <br>
 * <br>
 */

public class InitDeviceRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 初始化设备请求类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public InitDeviceRequest(int requestType, ApiRequestContext requestContext, Context context) {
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
        try {
            startRequest();
            writeDefaultOperId();
            writeMobileInfo();
            writeClientSoftInfo();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();

            // Returning null discards any sections already written to the buffer.
            return null;
        }

        Logger.logInfo("InitDeviceRequest", writer.toString());

        return writer.toString();
    }
}
