/*
 * Stand-in for the map's outside servers (the tile server and the logo-asset host): a plain
 * HTTP/1.1 server on loopback that answers every GET with a solid-colour 256x256 PNG, whatever
 * the zoom/x/y or asset path. It keeps connections alive and answers pipelined requests in order,
 * as the library's raw-socket tile downloader expects. Run alone:
 *   java -cp target/classes com.solviren.android.maps.stub.TileServer [port] [RRGGBB]
 * then point the settings com.solviren.android.maps.tileUrl and com.solviren.android.maps.assetUrl
 * (Java system properties) at http://127.0.0.1:PORT/.
 */
package com.solviren.android.maps.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class TileServer implements Runnable {
    private final ServerSocket serverSocket;
    private final byte[] png;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private volatile int connections;

    public TileServer(int port, int rgb) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        png = solidPng(256, 256, rgb);
    }

    /** Starts accepting on a daemon thread. */
    public TileServer start() {
        Thread t = new Thread(this, "tile-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Paths of the GET requests answered so far. */
    public List<String> getPaths() {
        synchronized (paths) {
            return new ArrayList<String>(paths);
        }
    }

    public int getConnections() {
        return connections;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignore) {
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                connections++;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "tile-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    break;
                }
                if (requestLine.length() == 0) {
                    continue;
                }
                boolean close = false;
                String line;
                while ((line = readLine(in)) != null && line.length() > 0) {
                    if (line.toLowerCase().startsWith("connection:") && line.toLowerCase().contains("close")) {
                        close = true;
                    }
                }
                String[] parts = requestLine.split(" ");
                String head;
                byte[] body;
                if (parts.length >= 2 && "GET".equals(parts[0])) {
                    paths.add(parts[1]);
                    head = "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n";
                    body = png;
                } else {
                    head = "HTTP/1.1 405 Method Not Allowed\r\nContent-Type: text/plain\r\n";
                    body = "method not allowed\n".getBytes("US-ASCII");
                }
                head += "Content-Length: " + body.length + "\r\n"
                        + (close ? "Connection: close\r\n" : "Connection: keep-alive\r\nKeep-Alive: timeout=5\r\n")
                        + "\r\n";
                out.write(head.getBytes("US-ASCII"));
                out.write(body);
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (SocketException e) {
            // client went away
        } catch (IOException e) {
            // idle timeout or broken connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int n = sb.length();
                if (n > 0 && sb.charAt(n - 1) == '\r') {
                    sb.setLength(n - 1);
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** A width x height PNG of one RGB colour (8-bit truecolour, no alpha). */
    public static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        int rgb = args.length > 1 ? Integer.parseInt(args[1], 16) : 0xAAD3DF;
        TileServer server = new TileServer(port, rgb);
        System.out.println("tile server on " + server.getBaseUrl());
        server.run();
    }
}
