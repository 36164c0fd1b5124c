package com.solviren.android.maps;

/**
 * Contract for a background component that downloads queued tiles.
 */
interface TileWorker {

    /**
     * Enqueue a tile for downloading.
     */
    void enqueue(Tile tile);

    void stop();

    void resume();

    /**
     * Remove all tiles from the download queue.
     */
    void clear();

    void onIdle();

    /**
     * Forget queued and active tiles, so they are loaded again (e.g. in a new style).
     */
    void refresh();

}
