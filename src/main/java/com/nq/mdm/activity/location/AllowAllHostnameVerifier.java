package com.nq.mdm.activity.location;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	final SslConnectivityChecker owner;

	AllowAllHostnameVerifier(SslConnectivityChecker sslConnectivityChecker) {
		this.owner = sslConnectivityChecker;
	}

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return true;
	}

}
