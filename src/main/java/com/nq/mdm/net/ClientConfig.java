package com.nq.mdm.net;

import android.content.Context;

import com.nq.mdm.control.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * One HTTP(S) POST: prepare() arms it, execute() (on the SendThread) sends the body and reads the
 * whole reply, and getResponse() waits for execute() to finish. The reply is null on any error or
 * a status other than 200.
 */
final class ClientConfig {

	/** Connect and read time-outs, in milliseconds. */
	private static final int TIME_OUT = 30 * 1000;

	private URL url;
	private String contentType;
	private byte[] body;
	private Proxy proxy;
	private volatile HttpURLConnection connection;
	private volatile byte[] response;
	private volatile CountDownLatch done;

	void setUrl(URL url) {
		this.url = url;
	}

	void setContentType(String contentType) {
		this.contentType = contentType;
	}

	void setBody(byte[] body) {
		this.body = body;
	}

	void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/** Called when no proxy is wanted: the next request goes direct. */
	void stopRequest() {
		proxy = null;
	}

	void prepare() {
		response = null;
		done = new CountDownLatch(1);
	}

	void execute(Context context) {
		CountDownLatch latch = done;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
			connection = conn;
			if (conn instanceof HttpsURLConnection) {
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(null, new TrustManager[] { new TrustAllManager() }, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new InsecureHostnameVerifier(this));
			}
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			byte[] data = body == null ? new byte[0] : body;
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				in.close();
				response = bytes.toByteArray();
			} else {
				Logger.logError("ClientConfig", "HTTP " + code + " from " + url);
			}
		} catch (Exception e) {
			Logger.logError("ClientConfig", "request to " + url + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
			if (latch != null) {
				latch.countDown();
			}
		}
	}

	/** The reply of the prepared request, waiting for it to finish; null on failure. */
	byte[] getResponse() {
		CountDownLatch latch = done;
		if (latch != null) {
			try {
				if (!latch.await(2 * TIME_OUT + 5000, TimeUnit.MILLISECONDS)) {
					cancel();
					return null;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return response;
	}

	void cancel() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
