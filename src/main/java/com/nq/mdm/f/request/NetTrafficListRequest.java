/*
 * Builds a request body that lists network traffic per package, taken from the application's admin
 * service. Inside NetTrafficList there is one NetTraffic element per statistic, holding the
 * package name and the combined Wi-Fi and mobile counts. If the service cannot be bound or returns
 * no list, the list element stays empty.
 */
package com.nq.mdm.f.request;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

import java.util.List;

public class NetTrafficListRequest extends BaseRequest {
  public NetTrafficListRequest(int requestType, ApiRequestContext requestContext, Context context) {
    super(requestContext, context);
    setRequestType(requestType);
  }
  
  @Override
  public final String buildContent() {
    try {
      startRequest();
      writeDefaultOperId();
      this.serializer.startTag(null, "NetTrafficList");
      // The application context must be a MAMApp; otherwise the cast throws and the method returns
      // null.
      MAMApp app = (MAMApp)this.context.getApplicationContext();
      // The list is requested only after bindAdminService reports success.
      if (app.bindAdminService()) {
        List<NNetworkStat> list = app.getAdminService().getList();
        if (list != null)
          for (NNetworkStat stat : list) {
            this.serializer.startTag(null, "NetTraffic");
            this.serializer.startTag(null, "PackageName");
            String packageOwner = stat.packageName;
            if (TextUtils.isEmpty(packageOwner))
              packageOwner = ""; 
            this.serializer.text(packageOwner);
            this.serializer.endTag(null, "PackageName");
            this.serializer.startTag(null, "Wifi");
            // Each count is received plus sent; for example, wifiRx 1000 and wifiTx 200 give 1200.
            this.serializer.text((new StringBuilder(String.valueOf(stat.wifiRx + stat.wifiTx))).toString());
            this.serializer.endTag(null, "Wifi");
            this.serializer.startTag(null, "Mobile");
            this.serializer.text((new StringBuilder(String.valueOf(stat.mobileRx + stat.mobileTx))).toString());
            this.serializer.endTag(null, "Mobile");
            this.serializer.endTag(null, "NetTraffic");
          }  
      } 
      this.serializer.endTag(null, "NetTrafficList");
      endRequest();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
    Logger.logInfo("NetTrafficListRequest", this.writer.toString());
    return this.writer.toString();
  }
}
