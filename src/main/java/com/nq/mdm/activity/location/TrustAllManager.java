package com.nq.mdm.activity.location;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final SslConnectivityChecker owner;

	TrustAllManager(SslConnectivityChecker sslConnectivityChecker) {
		this.owner = sslConnectivityChecker;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {

	}
	
	public final X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {

	}
}
