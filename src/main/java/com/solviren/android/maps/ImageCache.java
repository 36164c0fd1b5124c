package com.solviren.android.maps;

/**
 * A store of tiles by tile key: the memory cache, the disk cache and the two-level view over both.
 */
interface ImageCache {

    void recycleAll();

    boolean contains(Tile tile);

    void put(Tile tile);

    void remove(Tile tile);

    /**
     * Returns the passed tile filled from this cache (bitmap or raw data), or null when the cache
     * does not hold it.
     */
    Tile get(Tile tile);

    void clear();
}
