package com.solviren.android.maps;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An access-ordered map that hands its eldest Bitmap to the cache's recycler
 * once it grows past maxSize.
 *
 */
final class LruBitmapMap extends LinkedHashMap {

    /** Current max size of this map. */
    protected int maxSize = 20;
    final BitmapCache cache;

    public LruBitmapMap(final BitmapCache cache, final int maxSize) {
        // The true flag orders entries by access, making the eldest the least recently used.
        super(maxSize, 0.6f, true);

        this.cache = cache;
        this.maxSize = maxSize;
    }

    @Override
    protected final boolean removeEldestEntry(final Map.Entry eldest) {
        // At most one entry is dropped per put, so a lowered maxSize shrinks the map gradually.
        if (this.size() > maxSize) {
            cache.recycler.recycleLater((Bitmap) eldest.getValue());
            return true;
        }
        return false;
    }

}
