/*
 * Trust decisions are made by the first X509 trust manager of the default TrustManagerFactory. The
 * factory is initialized with a null key store, so the platform's default trusted certificates
 * apply. The manager is loaded once per instance. If none is found or loading fails, the issuer
 * list is empty and each client or server check throws CertificateException.
 */
package com.nq.mdm.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements TrustManager, X509TrustManager {
	// Certificate checks are handed to the platform's default trust manager
	private final X509TrustManager systemTrustManager = loadSystemTrustManager();

	private static X509TrustManager loadSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Only the first X509TrustManager found is used; trust managers of other types are
			// skipped.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// A null result makes the check methods reject every chain rather than accept it.
		return null;
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		if (systemTrustManager == null) {
			return new X509Certificate[0];
		}
		return systemTrustManager.getAcceptedIssuers();
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}
}
