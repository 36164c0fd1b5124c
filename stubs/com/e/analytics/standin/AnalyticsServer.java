/*
 * Stand-in for the outside analytics service that the agent (com.e.analytics.HandlerHolder)
 * uploads to: a plain HTTP server on 127.0.0.1 that answers every POST with 200 and keeps each
 * request body (the agent's MessagePack payload) as it got it. Alone:
 * {@code java -cp target/classes com.e.analytics.standin.AnalyticsServer [port]} (default 8089,
 * the port of the TD_UPLOAD_URL meta-data in the manifest).
 */
package com.e.analytics.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class AnalyticsServer {
    private final HttpServer server;
    private final List<byte[]> uploads = new ArrayList<byte[]>();

    private AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                synchronized (uploads) {
                    uploads.add(body.toByteArray());
                }
                System.out.println("analytics upload " + exchange.getRequestURI() + ": "
                        + body.size() + " bytes");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free one. */
    public static AnalyticsServer start(int port) throws IOException {
        return new AnalyticsServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The request bodies received so far, oldest first. */
    public List<byte[]> uploads() {
        synchronized (uploads) {
            return new ArrayList<byte[]>(uploads);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AnalyticsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("analytics stand-in on 127.0.0.1:" + s.port());
    }
}
