/*
 * Keeps tile bitmaps keyed by tile key in a size-bounded, access-ordered LruBitmapMap. put stores
 * a tile's bitmap, get copies a cached bitmap back onto the tile passed in, and remove and
 * eviction hand bitmaps to a RecycleHandler on the main looper instead of recycling them at once.
 * recycleAll and clear recycle every cached bitmap immediately on the calling thread and empty the
 * map. Changes to the map happen inside blocks synchronized on lruMap itself.
 */
package com.solviren.android.maps;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * This class stores tile Bitmaps by tile key in an access-ordered map.
 * When the map grows past its maximum size, the least recently accessed
 * bitmap is removed and handed to the recycler.
 *
 */
final class BitmapCache implements ImageCache {

    /**
     * Contains bitmaps in an access-ordered (LRU) cache.
     */
    private LruBitmapMap lruMap;

    /**
     * Provides a synchronized wrapper around lruMap.
     */
    private Map syncMap;
    /**
     * Makes the hybrid-style capacity doubling happen at most once per cache.
     */
    private boolean sizeExpanded;
    RecycleHandler recycler = null;

    public BitmapCache(final int maxSize) {
        super();
        lruMap = new LruBitmapMap(this, maxSize);
        syncMap = Collections.synchronizedMap(lruMap);
        // Evictions in lruMap reach this recycler through the map's back-reference to the cache,
        // so evicted bitmaps are recycled on the main thread.
        recycler = new RecycleHandler(this, Looper.getMainLooper());

    }

    @Override
    public final void recycleAll() {
        synchronized (lruMap) {
            for (Bitmap image : (Collection<Bitmap>) lruMap.values()) {
                if (image != null) {
                    image.recycle();
                }
            }
            lruMap.clear();
        }
    }

    @Override
    public final boolean contains(Tile tile) {
        return lruMap.containsKey(tile.getKey());
    }

    @Override
    public final void put(final Tile tile) {
        if (!tile.hasImage()) {
            return;
        }

        String key = tile.getKey();

        // check for replacement
        if (lruMap.containsKey(key) || tile.getBitmap() == null) {
            return;
        }

        synchronized (lruMap) {
            // The first hybrid tile doubles capacity once, for example from 20 to 40.
            if (tile.getMapStyle() == MapStyle.HYBRID && !sizeExpanded) {
                lruMap.maxSize = lruMap.maxSize * 2;
                sizeExpanded = true;
            }
            // Checked again under the lock, since another thread may have stored the key after the
            // unlocked check; an existing bitmap is never replaced.
            if (lruMap.containsKey(key)) {
                return;
            }
            // Passing maxSize here makes the map evict its least recently accessed bitmap into the
            // recycler.
            lruMap.put(key, tile.getBitmap());

        }
    }

    @Override
    public final void remove(Tile tile) {
        synchronized (lruMap) {
            Bitmap bmp = (Bitmap) lruMap.remove(tile.getKey());
            // When the key is absent, bmp is null and recycleLater ignores it.
            recycler.recycleLater(bmp);
        }
    }

    @Override
    public final Tile get(final Tile tile) {
        if (tile == null) {
            return null;
        }
        String key = tile.getKey();
        if (key == null) {
            return null;
        }
        synchronized (lruMap) {
            Bitmap image = (Bitmap) lruMap.get(key);
            if (image == null) {
                return null;
            }
            // Fills in and returns the caller's own tile object, not a copy.
            tile.setBitmap(image);
            return tile;
        }
    }

    @Override
    public final void clear() {
        recycleAll();
    }
}
