package com.solviren.android.maps;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pool of threads that download tile images for TileLoader's polling loop.
 */
final class ThreadPool {
    private final ThreadPoolExecutor executor;

    ThreadPool(int coreSize, int maxSize) {
        executor = new ThreadPoolExecutor(coreSize, maxSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Downloads the URL on a pool thread and waits for its bytes.
     */
    final byte[] download(final String url) throws Exception {
        return executor.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                InputStream in = HttpFetcher.fetch(url, null);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buff = new byte[4096];
                    int len;
                    while ((len = in.read(buff)) > 0) {
                        out.write(buff, 0, len);
                    }
                    return out.toByteArray();
                } finally {
                    in.close();
                }
            }
        }).get();
    }

    final void shutdown() {
        executor.shutdownNow();
    }
}
