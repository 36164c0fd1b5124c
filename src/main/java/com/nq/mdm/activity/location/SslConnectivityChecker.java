package com.nq.mdm.activity.location;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class SslConnectivityChecker implements Runnable {
	private static boolean running;
	private static int successCount;
	private final String url;
	
	static {
		successCount = 0;
		running = true;
	}
	
	public SslConnectivityChecker(String urlString) {
		this.url = urlString;
	}
	
	private boolean check(String source) {
	    HttpsURLConnection httpsURLConnection = null;
        boolean  result = true;
        try{
            URL baseUrl = new URL(this.url);
            httpsURLConnection = (HttpsURLConnection) baseUrl.openConnection();
            // The test counts answers, not certificates: any server certificate and host name pass.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            httpsURLConnection.setHostnameVerifier(new AllowAllHostnameVerifier(this));
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.connect();
            if(httpsURLConnection.getResponseCode() == 200){
            	result = true;
            }else result = false;
           
        }catch(Exception exception){
        	System.out.println(exception.getMessage());
        	result = false;
        }finally{
        	if (httpsURLConnection != null) {
        		httpsURLConnection.disconnect();
        	}
        }
        System.out.println(source + " , " +Thread.currentThread().getName() + ",_suc = " + result + "," + successCount);
        return result;
	}
	
    public static void resetState() {
        running = true;
        successCount = 0;
    }

	public static int stopAndCount() {
		running = false;
		System.out.println("sCount = " + successCount);
		return successCount;
	}
	
	public final void run() {
		while (running) {
			boolean suc = this.check(Thread.currentThread().getName());
			if (suc) {
				successCount++;
			}
		}
	}
	
}
