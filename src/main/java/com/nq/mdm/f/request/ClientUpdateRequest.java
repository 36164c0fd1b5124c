/*
 * Builds a standalone update-check document rather than a standard request. It writes its own XML
 * declaration and an update element. That element holds fixed platform and project values plus the
 * installed version name and version code of this app's own package, read from the package
 * manager. Any failure, including a package lookup error, returns null.
 */
package com.nq.mdm.f.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;

/**
 * 客户端升级请求<br>
 * <br>
 */

public final class ClientUpdateRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param context 上下文
     */
    public ClientUpdateRequest(Context context) {
        // Only the Android context is passed to the base class; no request context or request type
        // is set here.
        super(context);
    }

    /**
     * 生成请求的内容
     * 
     * @return 返回生成的请求内容
     */
    @Override
    public final String buildContent() {
        try {
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, "update");

            serializer.startTag(null, "platform");
            serializer.text("Android");
            serializer.endTag(null, "platform");

            serializer.startTag(null, "project");
            serializer.text("NQMDM");
            serializer.endTag(null, "project");

            PackageManager pm = context.getPackageManager();
            // The flags value is passed to getPackageInfo as is; only versionName and versionCode
            // are read from the result.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 16384);
            String versionName = info.versionName;
            int versionCode = info.versionCode;
            serializer.startTag(null, "curVersion");
            serializer.text(versionName);
            serializer.endTag(null, "curVersion");

            serializer.startTag(null, "curBuild");
            serializer.text(new StringBuilder(String.valueOf(versionCode)).toString());
            serializer.endTag(null, "curBuild");

            serializer.endTag(null, "update");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.logInfo("ClientUpdateRequest", writer.toString());

        return writer.toString();
    }
}
