/*
 * Hostname checks go straight to the platform's default HTTPS hostname verifier, so a hostname is
 * accepted only when that verifier accepts it for the given session.
 */
package com.nq.mdm.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class InsecureHostnameVerifier implements HostnameVerifier {
	final ClientConfig client;
	
	InsecureHostnameVerifier(ClientConfig config) {
	client = config;
}

@Override
public final boolean verify(String hostname, SSLSession session) {
return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
}
}
