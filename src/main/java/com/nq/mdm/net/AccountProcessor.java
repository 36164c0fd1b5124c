package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.Command1001Request;
import com.nq.mdm.net.request.Command3001Request;
import com.nq.mdm.net.request.Command3002Request;
import com.nq.mdm.net.request.Command3003Request;
import com.nq.mdm.net.request.Command3010Request;
import com.nq.mdm.net.request.Command3101Request;
import com.nq.mdm.net.request.Command3105Request;
import com.nq.mdm.net.request.Command3107Request;
import com.nq.mdm.net.request.Command3108Request;
import com.nq.mdm.net.request.Command3110Request;
import com.nq.mdm.net.request.Command3111Request;
import com.nq.mdm.net.request.Command3112Request;
import com.nq.mdm.net.request.Command3114Request;
import com.nq.mdm.net.request.Command3115Request;
import com.nq.mdm.net.request.Command3117Request;
import com.nq.mdm.net.request.Command3118Request;
import com.nq.mdm.net.request.Command3333Request;
import com.nq.mdm.net.request.Command3501Request;
import com.nq.mdm.net.request.Command3801Request;
import com.nq.mdm.net.request.Command4010Request;
import com.nq.mdm.net.request.Command4011Request;
import com.nq.mdm.net.request.Command9Request;
import com.nq.mdm.f.parser.ResponseParser;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.network.response.model.Status;
import com.nq.mdm.util.PacketCodec;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**处理网络请求*/
public final class AccountProcessor {

	private Context context;
	private HttpSender httpSender;
	private boolean closed = false;
	private ResponseParser parser;

	public AccountProcessor(Context cxt) {
		Logger.logDebug("AccountProcessor", "AccountProcessor");
		context = cxt;
		httpSender = new HttpSender(cxt);
		parser = new ResponseParser();
	}

	/**
	 * Returns null only when no network is available. Every other failure yields a placeholder
	 * holder.
	 */
	public PolicyHolder sendRequest(int command, ApiRequestContext r,
									Handler handler) {
		PolicyHolder policyHolder = null;
		// Requests run one at a time, because they share one HttpSender and its single
		// ClientConfig.
		synchronized (this) {
			StatisticsProxy.onEventWithLabel(context, "net", command + "");
			if (!MdmUtils.isNetworkAvailable(context)) {
				Logger.logError("AccountProcessor", "网络未连接，取消操作");
				return null;
			}
			Proxy proxy = null;
			if (MdmUtils.isCmwapConnected(context)) {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						"10.0.0.172", 80));
			}
			if (proxy != null) {
				httpSender.setProxy(proxy);
			} else {
				// Without a proxy, stopRequest() is called on the shared config instead.
				httpSender.stopRequest();
			}
			BaseRequest request = null;
			Logger.logInfo("AccountProcessor", "command:" + command);
			// Several command codes share a request class. For example, 1001 to 1008 all use
			// Command1001Request, and the code itself is passed in so the request can tell them
			// apart.
			switch (command) {
				case 9:
					request = new Command9Request(command, r, context);
					break;
				case 1001:
					request = new Command1001Request(command, r, context);
					break;
				case 1002:
					request = new Command1001Request(command, r, context);
					break;
				case 1003:
					request = new Command1001Request(command, r, context);
					break;
				case 1004:
					request = new Command1001Request(command, r, context);
					break;
				case 1005:
					request = new Command1001Request(command, r, context);
					break;
				case 1006:
					request = new Command1001Request(command, r, context);
					break;
				case 1007:
					request = new Command1001Request(command, r, context);
					break;
				case 1008:
					request = new Command1001Request(command, r, context);
					break;
				case 3001:
					request = new Command3001Request(command, r, context);
					break;
				case 3002:
					request = new Command3002Request(command, r, context);
					break;
				case 3003:
					request = new Command3003Request(command, r, context);
					break;
				case 3004:
					request = new Command3003Request(command, r, context);
					break;
				case 3005:
					request = new Command3003Request(command, r, context);
					break;
				case 3006:
					request = new Command3003Request(command, r, context);
					break;
				case 3010:
					request = new Command3010Request(command, r, context);
					break;
				case 3101:
					request = new Command3101Request(command, r, context);
					break;
				case 3102:
					request = new Command3003Request(command, r, context);
					break;
				case 3103:
					request = new Command3002Request(command, r, context);
					break;
				case 3105:
					request = new Command3105Request(command, r, context);
					break;
				case 3107:
					request = new Command3107Request(command, r, context);
					break;
				case 3108:
					request = new Command3108Request(command, r, context);
					break;
				case 3110:
					request = new Command3110Request(command, r, context);
					break;
				case 3111:
					request = new Command3111Request(command, r, context);
					break;
				case 3112:
					request = new Command3112Request(command, r, context);
					break;
				case 3114:
					request = new Command3114Request(command, r, context);
					break;
				case 3115:
					request = new Command3115Request(command, r, context);
					break;
				case 3117:
					request = new Command3117Request(command, r, context);
					break;
				case 3118:
					request = new Command3118Request(command, r, context);
					break;
				case 3333:
					request = new Command3333Request(command, r, context);
					break;
				case 3501:
					request = new Command3501Request(command, r, context);
					break;
				case 3801:
					request = new Command3801Request(command, r, context);
					break;
				case 3802:
					request = new Command3801Request(command, r, context);
					break;
				case 4010:
					request = new Command4010Request(command, r, context);
					break;
				case 4011:
					request = new Command4011Request(command, r, context);
					break;
				// Unknown commands leave request null. Nothing is sent, and the placeholder below
				// is returned.
				default:
					break;
			}

			if (request != null) {
				byte[] contentBytes = request.toBytes();
				if (contentBytes != null) {
					Logger.logInfo("Request", "Sum_Length:"
							+ contentBytes.length);
				}
				try {
					// Commands 1001 to 3000 go to the fallback URL as text/plain. All others go to
					// the primary URL with no content type set.
					if (command >= 1001
							&& command < 3001) {
						httpSender.sendFallback(context,
								com.nq.mdm.util.PacketCodec.encode(command,
										contentBytes), handler);
					} else {
						httpSender.send(context, com.nq.mdm.util.PacketCodec
										.encode(command, contentBytes),
								handler);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Logger.logError("AccountProcessor", e.getMessage());
					Logger.logError("AccountProcessor", e.getStackTrace()
							.toString());
				}
				// The response is read from the shared config even when sending threw an
				// IOException.
				byte[] response = httpSender.readResponse();
				if (response != null) {
					Logger.logDebug("AccountProcessor", "开始解析返回的报文...");
					try {
						policyHolder = parser.parse(response);
						Logger.logDebug("AccountProcessor", "报文解析完成");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Logger.logDebug("AccountProcessor", "response is null");
				}
			} else {
				Logger.logError("AccountProcessor", "request is null");
			}
		}
		// A placeholder holder, with a new Status whose result code is 20, stands in for a missing
		// or unparseable response.
		if (policyHolder == null) {
			policyHolder = new PolicyHolder();
			policyHolder.status = new Status();
			policyHolder.status.code = 20;
		}
		return policyHolder;
	}

	/**
	 * 取消所有request请求
	 */
	public void close() {
		// Cancels any request on the shared config. Nothing in this class reads the flag.
		closed = true;
		httpSender.cancel();
	}
}
