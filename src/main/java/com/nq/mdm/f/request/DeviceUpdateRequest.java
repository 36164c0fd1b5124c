/*
 * Builds the device-property update request body from the standard opening, the default operation
 * id, the base class's device-update section and the closing. On any exception the stack trace is
 * printed and null is returned, so callers must handle a missing body.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 设备属性更新请求<br>
 * <br>
 */

public class DeviceUpdateRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 请求的类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public DeviceUpdateRequest(int requestType, ApiRequestContext requestContext, Context context) {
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
            // The network-info request also writes this device-update section, after its own
            // section.
            writeDeviceUpdate();
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.logInfo("DeviceUpdateRequest", writer.toString());

        return writer.toString();
    }
}
