package com.solviren.android.maps;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens plain HTTP GET requests for the map's assets.
 */
final class HttpFetcher {

    private HttpFetcher() {
    }

    /**
     * Returns the body of an HTTP 200 answer; any other answer, or a task that is already
     * cancelled, throws.
     */
    static InputStream fetch(String url, Cancellable task) throws IOException {
        if (task != null && task.isCancelled()) {
            throw new IOException("cancelled: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("User-Agent", "mqandroid/1.1");
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + url);
        }
        return connection.getInputStream();
    }
}
