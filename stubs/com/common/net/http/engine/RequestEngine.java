/*
 * Stand-in for the in-house HTTP request engine (com.common.net.http.engine), which is not
 * published anywhere: only what XmppUtil calls. It fetches a URL on a worker thread, hands the
 * body to an analyzer method found by name, and sends the result to the caller's handler.
 */
package com.common.net.http.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class RequestEngine {
	/** Message.what of an answered request (obj = the analyzer's result). */
	public static final int REQUEST_OK = 1;
	/** Message.what of a failed request (obj = the exception). */
	public static final int REQUEST_FAILED = 0;
	private static RequestEngine instance;

	public static synchronized RequestEngine getInstance() {
		if (instance == null) {
			instance = new RequestEngine();
		}
		return instance;
	}

	/**
	 * GETs url (its query values are sent URL-encoded) and passes the body to
	 * analyzer.methodName(String).
	 */
	public void sendRequest(final Handler handler, Context context, final Class<?> analyzer,
			final String methodName, final String url) {
		new Thread("RequestEngine") {
			public void run() {
				Message message;
				try {
					String body = get(encodeQuery(url));
					Method method = analyzer.getMethod(methodName, String.class);
					Object target = Modifier.isStatic(method.getModifiers()) ? null : analyzer.newInstance();
					message = Message.obtain(handler, REQUEST_OK, method.invoke(target, body));
				} catch (Exception e) {
					Log.e("RequestEngine", "request failed: " + url, e);
					message = Message.obtain(handler, REQUEST_FAILED, e);
				}
				if (handler != null) {
					message.sendToTarget();
				}
			}
		}.start();
	}

	static String encodeQuery(String url) throws Exception {
		int start = url.indexOf('?');
		if (start < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, start + 1));
		String[] pairs = url.substring(start + 1).split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			int eq = pairs[i].indexOf('=');
			if (eq < 0) {
				sb.append(URLEncoder.encode(pairs[i], "UTF-8"));
			} else {
				sb.append(URLEncoder.encode(pairs[i].substring(0, eq), "UTF-8")).append('=')
						.append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}

	static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
