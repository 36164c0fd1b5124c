/*
 * Runs a background thread that takes tiles from a priority queue one at a time: it marks each
 * active, looks it up in the combined cache, downloads its bytes through the host's worker pool
 * when no cached image exists, decodes them, stores the result in the memory and database levels
 * and reports the download. Whatever happens, the tile is released and a missing image is reported
 * to the map view. The loop sleeps a second when the queue is empty and after each tile, and
 * cancel stops it.
 */
package com.solviren.android.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

class TileLoader extends Thread implements Comparator {

    /**
     * The queue orders tiles with compare below, starting at capacity 50 and growing as needed.
     */
    QueueBlocker queue = new QueueBlocker(new PriorityBlockingQueue<Tile>(50, this));
    final TileCacheImpl cacheHost;
    /**
     * Volatile so the loop sees a stop set by cancel from another thread.
     */
    volatile boolean stopped = false;

    private TileLoader(TileCacheImpl ownerCache) {
        cacheHost = ownerCache;
    }

    // Package-level constructor used by the owning cache.
    TileLoader(TileCacheImpl ownerCache, byte unused) {
        this(ownerCache);
    }

    final void enqueue(Tile tile) {
        queue.add(tile);
    }

    void cancel() {
        queue.clear();
        stopped = true;
        // The interrupt cuts a sleep short; run swallows the exception and then sees stopped.
        interrupt();
    }

    /**
     * Decodes only when the host's cache exists, bytes are present and no bitmap is set yet; an
     * out-of-memory error is logged and yields false.
     */
    final boolean constructTile2(Tile newTile) {
        boolean tileConstructed = false;
        if (this.cacheHost.tileCacher != null && newTile.getData() != null && newTile.getBitmap() == null) {
            try {
                newTile.setBitmap(BitmapFactory.decodeByteArray(newTile.getData(), 0, newTile.getData().length));
                tileConstructed = newTile.getBitmap() != null;
            } catch (OutOfMemoryError err) {
                Log.e("mq.maps.downloader", "constructTile(): " + err.getMessage());
            }
        }

        return tileConstructed;
    }

    final Tile lookupCache(Tile newTile) {
        ImageCache tileCache = this.cacheHost.tileCacher.getCache(CacheType.ALL);
        newTile = tileCache.get(newTile);
        return newTile;
    }

    public void onIdle() {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Tile tileParam = (Tile) obj2;
        // Returns 1, ranking obj1 after obj2, when obj2 is already cached, else -1; obj1 is not
        // examined.
        return cacheHost.tileCacher.contains(tileParam) ? 1 : -1;
    }

    public final void clearQueue() {
        queue.clear();
    }

    final void storeInMemory(Tile tile) {
        if (tile.getBitmap() != null && cacheHost.tileCacher != null) {
            ImageCache cacher = cacheHost.tileCacher.getCache(CacheType.MEMORY);
            if (cacher != null) {
                cacher.put(tile);
            }
        }
    }

    final void storeInDb(Tile tile) {
        if (cacheHost.tileCacher != null && tile != null && tile.getData() != null) {
            ImageCache cacher = cacheHost.tileCacher.getCache(CacheType.DB);
            if (cacher != null) {
                if (!cacher.contains(tile)) {
                    cacher.put(tile);
                }
            }

            // The bytes are dropped whether or not they were written, leaving the bitmap as the
            // tile's image.
            tile.setData(null);
        }
    }

    public void run() {
        // This is the main loop for handling downloads.
        while (!this.stopped) {
            try {
                // poll does not block, so an empty queue returns null.
                Tile tile = (Tile) queue.poll();
                if (tile == null) {
                    // Sleep a second.
                    Thread.sleep(1000);
                    continue;
                }
                TileCacheImpl.markTileActive(this.cacheHost, tile);
                try {
                    if (cacheHost.tileCacher != null) {
                        Tile oldTile = null;
                        oldTile = lookupCache(tile);
                        if (oldTile == null || !oldTile.hasImage()) {
                            byte[] imageData = cacheHost.getWorkerPool().download(tile.getUrl());
                            tile.setData(imageData);
                            tile.setData(imageData);
                        }

                        if (constructTile2(tile)) {
                            storeInMemory(tile);
                            storeInDb(tile);
                            cacheHost.onTileDownloaded(tile);
                        }
                    }
                } catch (Exception e) {
                    Log.d("mq.maps.downloader", "Exception ", e);
                } catch (OutOfMemoryError err) {
                    Log.d("mq.maps.downloader", "Out of memory ", err);
                } finally {
                    if (!tile.hasImage()) {
                        cacheHost.mapView.onTileFailed();
                    }
                    cacheHost.releaseTile(tile);
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ignore and retry
            }
        }
    }
}
