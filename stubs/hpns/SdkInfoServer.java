/*
 * Stand-in for the push vendor's SDK-info server (".../hpns/advertisement/postsdkinfo.php" on a
 * reserved host in the code). It takes the form POST of com.torlazo.hpe.Service (OS, model, imei,
 * imsi, imsi1..3, appId, pkgname) and answers "success, index:<N>": N is the number it gave that
 * appId and package, a new pair gets the next one; a POST without both fields gets "fail".
 * Start alone: java -cp target/classes hpns.SdkInfoServer [port] (default 8090, the port of the
 * manifest meta-data HPNS_POSTINFO_URL).
 */
package hpns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SdkInfoServer implements HttpHandler {
    public static final String PATH = "/hpns/advertisement/postsdkinfo.php";
    private final Map<String, Integer> indexes = new HashMap<String, Integer>();
    private HttpServer server;
    private int posts;

    /** Listens on 127.0.0.1:port (0 = any free port); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int posts() {
        return posts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()) || form.get("appId") == null || form.get("pkgname") == null) {
            answer = "fail";
        } else {
            String key = form.get("appId") + "/" + form.get("pkgname");
            synchronized (this) {
                posts++;
                if (!indexes.containsKey(key)) {
                    indexes.put(key, indexes.size() + 1);
                }
                answer = "success, index:" + indexes.get(key);
            }
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = new SdkInfoServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SDK-info stand-in on http://127.0.0.1:" + port + PATH);
    }
}
