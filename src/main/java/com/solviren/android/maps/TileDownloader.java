/*
 * Downloads tiles on a worker thread that runs its own Looper, with a handler to which onIdle
 * posts queue-processing messages. A request is a pair of steps on one shared connection:
 * sendRequest opens a socket when none is open or the host or port changed and writes a keep-alive
 * GET, then readResponse parses the reply from that same socket's input buffer and returns the
 * body only for status 200. The socket, its buffers, writer and parser are set together and
 * cleared together by closeSocket. cancel blocks both queues, drops pending messages and quits the
 * looper, after which run clears the request queue and closes the connection.
 */
package com.solviren.android.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.io.ChunkedInputStream;
import org.apache.http.impl.io.ContentLengthInputStream;
import org.apache.http.impl.io.HttpRequestWriter;
import org.apache.http.impl.io.IdentityInputStream;
import org.apache.http.impl.io.HttpResponseParser;
import org.apache.http.impl.io.SocketInputBuffer;
import org.apache.http.impl.io.SocketOutputBuffer;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicLineFormatter;
import org.apache.http.message.BasicLineParser;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Worker thread that downloads tiles over a keep-alive HTTP connection, driven by
 * messages on its own looper.
 *
 */
final class TileDownloader extends TileLoader {
    /**
     * Hostname to verify - check for changes in this before starting requests
     */
    String host;

    /**
     * Port of the current connection
     */
    int port;

    /**
     * Keep-alive timeout in ms reported by the server, capped at the socket timeout
     */
    int keepAliveTimeoutMs;

    /**
     * Writes requests to the socket
     */
    HttpRequestWriter requestWriter;

    /**
     * Parses responses from the socket
     */
    HttpResponseParser responseParser;

    /**
     * Delay in ms before the idle-close message is sent after a connection is opened
     */
    final int idleCloseDelayMs;

    /**
     * Set by run on the worker thread; cancel uses it to end Looper.loop.
     */
    Looper looper;

    // socket read timeout in ms
    final int socketTimeoutMs;

    /**
     * Connection state: all five are null when no connection is open, and closeSocket resets them
     * together.
     */
    Socket socket;
    SocketInputBuffer inputBuffer;
    SocketOutputBuffer outputBuffer;
    Handler handler;
    /**
     * Reused for every response body; reset before each read.
     */
    private ByteArrayOutputStream bodyBuffer;
    QueueBlocker requestQueue;

    /**
     * HTTP parameters
     */
    private HttpParams httpParams;

    /**
     * What codes posted to handler; cancel removes all three.
     */
    final int msgProcessQueue = 1;
    final int msgCancel = 2;
    final int msgIdleClose = 3;

    final TileCacheImpl owner;

    /**
     * Timeouts are fixed here: reads wait up to 5000 ms and the idle-close message fires 30000 ms
     * after a connection opens.
     */
    public TileDownloader(TileCacheImpl owner) {
        super(owner, (byte) 0);
        this.owner = owner;
        socketTimeoutMs = 5000;
        idleCloseDelayMs = 1000 * 30;
        bodyBuffer = new ByteArrayOutputStream();
        host = "";
        keepAliveTimeoutMs = socketTimeoutMs;
        requestWriter = null;
        responseParser = null;
        requestQueue = new QueueBlocker(new LinkedList());

        this.httpParams = new BasicHttpParams();
        httpParams = new BasicHttpParams();
        // These params are shared by the buffers, writer and parser that sendRequest creates.
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, "mqandroid/1.1");

    }

    /**
     * Flush the request output buffer, if a connection is open.
     */
    static void flushOutput(TileDownloader downloader) throws IOException {
        if (downloader.outputBuffer != null) {
            downloader.outputBuffer.flush();
        }
    }

    /**
     * Send a GET request for the tile, opening a new connection when the host or port changed.
     */
    static void sendRequest(TileDownloader downloader, Tile tile) throws IOException, URISyntaxException, HttpException {
        URI uri = new URI(tile.getUrl());
        String host = uri.getHost();
        int port = uri.getPort();
        // getPort gives -1 when the URL names no port, so the default HTTP port 80 is used for the
        // socket.
        if (port == -1) {
            port = 80;
        }
        // A different host or port closes the current connection, which leaves socket null so a
        // new one is opened below.
        if (!host.equals(downloader.host) || port != downloader.port) {
            downloader.closeSocket();
        }
        if (downloader.socket == null) {
            downloader.host = host;
            downloader.port = port;
            downloader.socket = new Socket(host, port);
            // handler is null before run creates it and after cancel, in which case no idle-close
            // is scheduled.
            if (downloader.handler != null) {
                downloader.handler.sendEmptyMessageDelayed(downloader.msgIdleClose, downloader.idleCloseDelayMs);
            }
            downloader.socket.setSoLinger(false, 0);
            // A read that waits longer than 5000 ms throws SocketTimeoutException.
            downloader.socket.setSoTimeout(downloader.socketTimeoutMs);
            downloader.inputBuffer = new SocketInputBuffer(downloader.socket, 1500, downloader.httpParams);
            downloader.outputBuffer = new SocketOutputBuffer(downloader.socket, 1500, downloader.httpParams);
            downloader.requestWriter = new HttpRequestWriter(downloader.outputBuffer, new BasicLineFormatter(), downloader.httpParams);
            downloader.responseParser = new HttpResponseParser(downloader.inputBuffer, new BasicLineParser(), new DefaultHttpResponseFactory(), downloader.httpParams);
        }
        BasicHttpRequest request = new BasicHttpRequest("GET", uri.getPath());
        String hostHeader = uri.getHost();
        // The Host header carries a port only when the URL gave one, since getPort is -1
        // otherwise.
        if (uri.getPort() > 0) {
            hostHeader = hostHeader + ':' + uri.getPort();
        }
        request.addHeader("Host", hostHeader);
        request.addHeader("Connection", "keep-alive");
        // The request goes into the buffered output; flushOutput must be called before reading the
        // response so it actually reaches the server.
        downloader.requestWriter.write(request);
    }

    /**
     * The parser must belong to the current connection, because the body streams read from the
     * inputBuffer field, not from the parser.
     */
    static byte[] readResponse(TileDownloader downloader, HttpResponseParser parser) throws IOException, HttpException {
        return downloader.readResponseBody(parser);
    }

    /**
     * Reads the response from the input stream and returns a byte array with the body content on a
     * successful (HTTP 200) response code, otherwise null.
     *
     * @return byte array of response body if successful
     */
    private byte[] readResponseBody(HttpResponseParser parser) throws IOException, HttpException {
        // Reads the status line and headers; the body is still unread in inputBuffer.
        HttpResponse response = (HttpResponse) parser.parse();

        BasicHttpEntity entity = new BasicHttpEntity();

        Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);

        if (contentEncoding != null) {
            entity.setContentEncoding(contentEncoding);
        }

        Header contentType = response.getFirstHeader(HTTP.CONTENT_TYPE);

        if (contentType != null) {
            entity.setContentType(contentType);
        }

        Header contentLength = response.getFirstHeader(HTTP.CONTENT_LEN);

        if (contentLength != null) {
            // A malformed length throws NumberFormatException out of this method.
            long len = Long.parseLong(contentLength.getValue());
            entity.setContentLength(len);
            // Stops after exactly len bytes, leaving the connection positioned at the next
            // response.
            InputStream content = new ContentLengthInputStream(inputBuffer, len);
            entity.setContent(content);
        }

        Header tenc = response.getFirstHeader(HTTP.TRANSFER_ENCODING);

        // Set after the length branch, so a chunked body replaces any Content-Length stream set
        // above.
        if ((tenc != null) && (tenc.getValue().indexOf(HTTP.CHUNK_CODING) >= 0)) {
            entity.setChunked(true);
            InputStream content = new ChunkedInputStream(inputBuffer);
            entity.setContent(content);
        }

        HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
        while (it.hasNext()) {
            HeaderElement headerElement = it.nextElement();
            String param = headerElement.getName();
            String value = headerElement.getValue();
            if ((value != null) && param.equalsIgnoreCase("timeout")) {
                try {
                    // Seconds are turned into ms and capped: timeout=15 gives 15000, capped to
                    // 5000; timeout=3 gives 3000. A non-numeric value keeps the previous value.
                    keepAliveTimeoutMs = Integer.parseInt(value);
                    //convert to ms
                    keepAliveTimeoutMs *= 1000;

                    if (keepAliveTimeoutMs > socketTimeoutMs) {
                        keepAliveTimeoutMs = socketTimeoutMs;
                    }

                } catch (NumberFormatException e) {
                    // we use the default timeout if we catch this
                }

            }

        }

        // Without a length or chunked coding, 204 and 304 carry no body; any other body runs until
        // the connection closes.
        boolean closeDelimited = false;
        // isStreaming is false when neither branch above set a content stream.
        if (!entity.isStreaming()) {
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_NO_CONTENT || status == HttpStatus.SC_NOT_MODIFIED) {
                entity.setContent(new ByteArrayInputStream(new byte[0]));
            } else {
                entity.setContent(new IdentityInputStream(inputBuffer));
                closeDelimited = true;
            }
        }

        response.setEntity(entity);
        byte[] data = null;
        // Clears bytes left from the previous response.
        bodyBuffer.reset();

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity.writeTo(bodyBuffer);
            bodyBuffer.flush();
            bodyBuffer.close();

            data = bodyBuffer.toByteArray();
        } else {
            // A non-200 body is still read and discarded so the next response starts at the right
            // place; data stays null.
            entity.writeTo(bodyBuffer);
        }

        // A body ended by connection close leaves the socket unusable, so it is closed and the
        // next sendRequest opens a new one.
        if (closeDelimited) {
            closeSocket();
        }

        return data;

    }

    /**
     * A failing close is logged rather than thrown, and the fields are cleared either way so the
     * next request starts a fresh connection.
     */
    public final void closeSocket() {

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("mq.maps.downloader", "Error closing socket", e);
            }

        }

        socket = null;
        inputBuffer = null;
        outputBuffer = null;
        requestWriter = null;
        responseParser = null;
    }

    /**
     * Blocking the queues makes later use throw QueueBlockedException; dropping the handler stops
     * onIdle and sendRequest from posting more messages.
     */
    @Override
    public final void cancel() {
        this.stopped = true;
        this.queue.block();
        this.queue.clear();
        requestQueue.block();

        if (handler != null) {
            handler.removeMessages(msgProcessQueue);
            handler.removeMessages(msgCancel);
            handler.removeMessages(msgIdleClose);
            handler = null;
        }

        // If run has not yet created the looper, run sees stopped and quits it itself.
        if (looper != null) {
            looper.quit();
        }

    }

    /**
     * Only asks the worker thread to process its queue; does nothing before run or after cancel.
     */
    @Override
    public final void onIdle() {
        if (handler != null) {
            handler.sendEmptyMessage(msgProcessQueue);
        }
    }

    @Override
    public final void run() {

        try {
            Looper.prepare();

            looper = Looper.myLooper();
            handler = new WorkerMessageHandler(this);
            // A cancel that came before this looper existed could not quit it; quit it here.
            if (stopped) {
                looper.quit();
            }
            // Tiles queued before the looper existed would otherwise wait for the next onIdle.
            if (queue.size() > 0) {
                handler.sendEmptyMessage(msgProcessQueue);
            }

            // Returns only after looper.quit, normally from cancel.
            Looper.loop();

        } catch (Exception e) {
            Log.e("mq.maps.downloader", "Looper.loop exited ", e);
        }

        // Runs on the worker thread after the loop ends; clear works even though cancel blocked
        // the request queue.
        requestQueue.clear();
        closeSocket();

    }

}
