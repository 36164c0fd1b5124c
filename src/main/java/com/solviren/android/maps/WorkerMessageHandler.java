package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handler on a TileDownloader's own looper. Message 1 serves the downloader's queue: tiles found
 * in the memory or disk cache are handed on at once, the others are requested on the kept-alive
 * connection (all requests first, then the answers in the same order) while downloading is enabled.
 * Message 2 cancels the downloader, message 3 closes its idle connection.
 */
final class WorkerMessageHandler extends Handler {
    final TileDownloader downloader;

    WorkerMessageHandler(TileDownloader downloader) {
        super();
        this.downloader = downloader;
    }

    @Override
    public final void handleMessage(Message msg) {
        TileDownloader d = downloader;
        switch (msg.what) {
            case 1:
                try {
                    processQueue(d);
                } catch (Exception e) {
                    Log.d("mq.maps.downloader", "queue processing stopped", e);
                }
                break;
            case 2:
                d.cancel();
                break;
            case 3:
                d.closeSocket();
                break;
            default:
                break;
        }
    }

    private static void processQueue(TileDownloader d) throws Exception {
        TileCacheImpl owner = d.owner;
        Tile tile;
        while (!d.stopped && (tile = (Tile) d.queue.poll()) != null) {
            if (d.lookupCache(tile) != null) {
                if (d.constructTile2(tile)) {
                    d.storeInMemory(tile);
                    d.storeInDb(tile);
                }
                owner.onTileDownloaded(tile);
                continue;
            }
            if (tile.getUrl() == null || !owner.enabled) {
                continue;
            }
            TileCacheImpl.markTileActive(owner, tile);
            try {
                TileDownloader.sendRequest(d, tile);
                d.requestQueue.add(tile);
            } catch (Exception e) {
                Log.d("mq.maps.downloader", "request failed: " + tile.getUrl(), e);
                owner.releaseTile(tile);
                failed(d);
                break;
            }
        }
        if (d.requestQueue.isEmpty()) {
            return;
        }
        try {
            TileDownloader.flushOutput(d);
            while ((tile = (Tile) d.requestQueue.peek()) != null) {
                tile.setData(TileDownloader.readResponse(d, d.responseParser));
                d.requestQueue.poll();
                if (d.constructTile2(tile)) {
                    d.storeInMemory(tile);
                    d.storeInDb(tile);
                }
                owner.onTileDownloaded(tile);
            }
            // The connection is let go once the server's keep-alive time has passed unused.
            if (d.handler != null) {
                d.handler.removeMessages(d.msgIdleClose);
                d.handler.sendEmptyMessageDelayed(d.msgIdleClose, d.keepAliveTimeoutMs);
            }
        } catch (Exception e) {
            Log.d("mq.maps.downloader", "response failed", e);
            while ((tile = (Tile) d.requestQueue.poll()) != null) {
                owner.releaseTile(tile);
            }
            failed(d);
        }
    }

    /**
     * Drops the connection and asks the map to load its tiles again later.
     */
    private static void failed(TileDownloader d) {
        d.closeSocket();
        MapView mapView = d.owner.mapView;
        if (mapView != null) {
            mapView.onTileFailed();
        }
    }
}
