package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**http连接(底层)*/
public final class HttpSender {

	/**
	 * URL strings are static, so they are shared by every instance and built once. The clear
	 * methods make the next constructor rebuild them from the current server IP.
	 */
	private static String primaryUrlText = null;
	private static String cachedUrlText = null;
	private static String fallbackUrlText = null;
	private URL url;
	private URL fallbackURL;
	ClientConfig request = new ClientConfig();

	/**
	 * A malformed URL is only logged, which leaves the matching URL field null.
	 */
	public HttpSender(Context context) {
		try {
			if (primaryUrlText == null) {
				primaryUrlText = context.getString(R.string.asc_url,
						MdmUtils.getServerIp(context));
			}
			url = new URL(primaryUrlText);
			if (fallbackUrlText == null) {
				fallbackUrlText = context.getString(R.string.policy_url,
						MdmUtils.getServerIp(context));
			}
			fallbackURL = new URL(fallbackUrlText);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A sender for one synchronous POST (the update check): setUrl, setBody and setContext, then
	 * getResponse sends the body and returns the reply, or null on failure.
	 */
	public HttpSender() {
	}

	private Context syncContext;

	public void setUrl(String urlText) {
		try {
			request.setUrl(new URL(urlText));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void setBody(byte[] body) {
		request.setBody(body);
	}

	public void setContext(Context context) {
		syncContext = context;
	}

	public byte[] getResponse() {
		request.prepare();
		request.execute(syncContext);
		return request.getResponse();
	}

	public static void clearPrimaryUrl() {
		primaryUrlText = null;
	}

	public static void clearCachedUrl() {
		cachedUrlText = null;
	}

	public static void clearFallbackUrl() {
		fallbackUrlText = null;
	}

	private int postRequest(Context context, byte[] body, Handler handler,
			URL requestUrl, String contentType) {
		Logger.logDebug("HttpHandler", "connect to: " + requestUrl
				+ " ,contentType: " + contentType);
		try {
			String httpData = new String(body, "UTF-8");
			// Each request body overwrites files/NQ/RequestLog.xml, so only the latest request is
			// kept.
			File file = new File(context.getFilesDir(), "NQ");
			File file1 = new File(file, "RequestLog.xml");
			BufferedWriter bw = null;
			try {
				if (file.isDirectory() != true) {
					file.mkdirs();
				}
				if (file1.exists() == false) {
					file1.createNewFile();
				}
				bw = new BufferedWriter(
						new OutputStreamWriter(
								new FileOutputStream(file1, false),
								"UTF-8"));
				bw.write(httpData + "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			Logger.logError("HttpHandler", e1.getMessage());
			Logger.logError("HttpHandler", e1.getStackTrace().toString());
		}
		// All settings go into the one ClientConfig, so overlapping calls on the same sender
		// overwrite each other.
		request.setUrl(requestUrl);
		request.setContentType(contentType);
		request.setBody(body);
		request.prepare();
		// Execution is asynchronous. The return value is always 1 and does not mean the request
		// succeeded.
		new SendThread(HttpSender.this, context, handler).start();
		Logger.logDebug("HttpHandler", "connect result: 1");
		return 1;
	}

	public int send(Context context, byte[] body, Handler handler) {
		int result = postRequest(context, body, handler, url, null);
		return result;
	}

	public void cancel() {
		request.cancel();
	}

	public void setProxy(Proxy proxy) {
		request.setProxy(proxy);
	}

	public int sendFallback(Context context, byte[] body, Handler handler) {
		return postRequest(context, body, handler, fallbackURL, "text/plain");
	}

	public byte[] readResponse() {
		return request.getResponse();
	}

	public void stopRequest() {
		request.stopRequest();
	}

}
