package com.solviren.android.maps;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class TileCacheImpl implements TileWorker {
    private Map tilesByKey;
    MapView mapView;
    TileCache tileCacher;

    /** Number of threads to use in the tile downloader pool */
    private int threadCount = 2;

    /** Keys of tiles that are currently being downloaded by the worker threads.
     */
    Set activeKeys = Collections.synchronizedSet(new HashSet());

    /** Lazily created thread pool */
    ThreadPool workerPool = null;

    private ArrayList workers = null;

    /**
     * True when tile downloading should be attempted.
     */
    boolean enabled = true;
    private WorkerHandler handler;

    /**
     * Add a tile to the list of tiles to be downloaded.
     *
     * @param tile tile to download
     */
    @Override
    public final void enqueue(Tile tile) {
        String key = tile.getKey();
        TileCache tileCacher = this.tileCacher;

        if (tileCacher == null) {
            Log.d("mq.maps.downloader", "TileCacher is null. DOH!");
        }
        // A tile with an existing key replaces the older one. LinkedHashMap keeps the key at its
        // first insertion position.
        tilesByKey.put(key, tile);
    }

    /** Add the tile's key to the active key set */
    static void markTileActive(TileCacheImpl owner, Tile tile) {
        owner.activeKeys.add(tile.getKey());
    }

    /** Get the pool of threads, creating it on first use */
    final ThreadPool getWorkerPool() {
        if (workerPool == null) {
            // The pool is created at most once, under the lock on this instance.
            synchronized (this) {
                if (workerPool == null) {
                    workerPool = new ThreadPool(threadCount, threadCount);
                }
            }
        }

        return workerPool;
    }

    public TileCacheImpl(MapView mapView, TileCache cache) {
        this.mapView = mapView;
        this.tileCacher = cache;
        this.tilesByKey = new LinkedHashMap(30);
        workers = new ArrayList();
        // The starting state comes from current connectivity. WorkerHandler switches it later.
        enabled = NetworkConnectivityListener.isConnected();
        handler = new WorkerHandler(this, (byte) 0);
        MessageDispatcher.register(handler);

        for (int i = 0; i < threadCount; ++i) {
            TileLoader w = new TileDownloader(this);
            workers.add(w);
            w.start();
        }

    }

    @Override
    public final void stop() {
        tilesByKey.clear();
    }

    @Override
    public final void clear() {
        stop();
    }

    /**
     * Dispose of queued tiles, workers and other object references.
     */
    @Override
    public final void resume() {
        tilesByKey.clear();
        activeKeys.clear();

        for (Iterator iterator = workers.iterator();iterator.hasNext();) {
            TileLoader worker = (TileLoader) iterator.next();
            worker.cancel();
        }

        workers.clear();
        MessageDispatcher.unregister(handler);
        tileCacher = null;

        if (workerPool != null) {
            workerPool.shutdown();
        }

        mapView = null;

    }

    /**
     * After a tile is downloaded, remove it from the active key set and send that new instance
     * of the image to MapView for rendering.
     */
    public final void onTileDownloaded(Tile tile) {

        // The key is released first, so it leaves the active set even when there is no image or
        // the view is gone.
        releaseTile(tile);

        if (!tile.hasImage()) {
            Log.d("mq.maps.downloader", "no bytes for tile:" + tile.getUrl());
        } else {
            MapView mapView = this.mapView;
            if (mapView != null) {
                mapView.onTileReady(tile);
            } else {
                return;
            }

        }

    }

    @Override
    public final void onIdle() {

        // if the queue is likely to fall behind the request for new tiles then
        // restart the request threads
        int queuedKeys = activeKeys.size();
        int cacheSize = tilesByKey.size();

        if (cacheSize == 0) {
            return;
        }

        // count the queued tiles whose keys are already being downloaded
        int tilesInTransit = 0;

        for (Iterator it = tilesByKey.entrySet().iterator();it.hasNext();) {

            Map.Entry entry = (Map.Entry) it.next();
            Tile tile = (Tile) entry.getValue();

            if (activeKeys.contains(tile.getKey())) {
                tilesInTransit++;
            }

        }

        // Example: 8 queued tiles and 6 active keys, 2 of them queued. That gives 4 + 6 = 10
        // against a threshold of 10, so no restart. With 7 active keys the total is 11 and the
        // workers are recreated.
        int transitByteSize = queuedKeys - tilesInTransit;
        int transitTotal = cacheSize - tilesInTransit;
        transitTotal+=transitByteSize;
        int fudgeLevel = (int) (1.25*cacheSize);

        if (transitTotal > fudgeLevel) {

            // interrupt anything active in these threads and force recreation
            for(Iterator reinitIterator=workers.iterator();reinitIterator.hasNext();) {
                TileLoader worker = (TileLoader) reinitIterator.next();

                if (worker.isAlive()) {
                    worker.cancel();
                }

                reinitIterator.remove();
            }

            activeKeys.clear();

        }

        int excess = threadCount;

        // drop threads that are no longer alive and count how many need to be started

        for (Iterator iterator = workers.iterator();iterator.hasNext();) {
            TileLoader worker = (TileLoader) iterator.next();

            if (worker.isAlive()) {
                excess--;
            } else {
                iterator.remove();
            }

            // Every worker's queue is cleared, dead or alive, because all queued tiles are handed
            // out again below.
            worker.clearQueue();

        }

        if (excess > 0) {
            // start the missing threads
            for (int i = 0; i < excess; i++) {
                TileLoader worker = new TileDownloader(this);
                workers.add(worker);
                worker.start();
            }

        }

        // distribute the queued tiles amongst the workers and remove them from the queue

        int i = 0;
        for(Iterator cacheIterator = tilesByKey.entrySet().iterator();cacheIterator.hasNext();) {
            Map.Entry entry = (Map.Entry) cacheIterator.next();
            Tile pixelTile = (Tile) entry.getValue();
            // i % threadCount needs at least threadCount workers. The restart loop above brings
            // the list back to that count.
            TileLoader requestor = (TileLoader) workers.get(i%threadCount);
            requestor.enqueue(pixelTile);
            // A tile is removed from the queue once it is handed to a worker, so each tile goes to
            // exactly one worker.
            cacheIterator.remove();
            i++;
        }

        for (Iterator worker = workers.iterator();worker.hasNext();) {
            TileLoader requestor = (TileLoader) worker.next();
            requestor.onIdle();
        }

    }

    @Override
    public final void refresh() {
        tilesByKey.clear();
        activeKeys.clear();
    }

    /**
     * Remove tile from active key set
     */
    final void releaseTile(Tile tile) {
        String key = tile.getKey();
        activeKeys.remove(key);
    }

}
