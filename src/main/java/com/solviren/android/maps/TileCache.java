/*
 * Combines an in-memory bitmap level, sized from the screen, and a database level behind one
 * ImageCache. Writes and removals go to both levels, lookups try memory first and fall back to the
 * database, and contains accepts a hit in either; getCache exposes a single level or this combined
 * cache.
 */
package com.solviren.android.maps;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

final class TileCache implements ImageCache {

    private ImageCache memoryCache;
    private ImageCache dbCache;
    private int cacheSize = 0;

    /**
     * The context must be an Activity, or the cast fails; the memory level is built by
     * updateCacheSize before the database level.
     */
    public TileCache(Context mainContext) {
        WindowManager winMgr = ((Activity) mainContext).getWindowManager();
        Display panelDisplay = winMgr.getDefaultDisplay();
        // 256 is tile size
        updateCacheSize(panelDisplay.getHeight(), panelDisplay.getWidth());

        dbCache = new DbTileCache(mainContext);
    }

    public final ImageCache getCache(CacheType type) {
        ImageCache cache = this;
        if (CacheType.DB == type) {
            cache = dbCache;
        } else if (CacheType.MEMORY == type) {
            cache = memoryCache;
        } else if (CacheType.ALL != type) {
            cache = null;
        }

        return cache;
    }

    public final void recycleAll() {
        getCache(CacheType.MEMORY).recycleAll();
        getCache(CacheType.DB).recycleAll();
    }

    public final void updateCacheSize(int height, int width) {
        // Counts the 256-pixel tiles covering the screen plus two extra on each axis: 480x800
        // gives (1+2)*(3+2)=15 tiles, scale 2.0, size 30; 720x1280 gives 4*7=28, scale 1.5, size
        // 42. Exactly 50 matches neither range and keeps 2.0.
        int tilesSize = (width / 256 + 2) * (height / 256 + 2);
        float scale = 2.0f;
        if (tilesSize > 25 && tilesSize < 50) {
            scale = 1.5f;
        } else if (tilesSize > 50) {
            scale = 1.1f;
        }

        int newCacheSize = (int) (scale * tilesSize);
        Log.d("com.solviren.android.maps.tilecacher", "setting cache size to:" + newCacheSize);
        // The size only grows; a larger size drops the current memory level and starts an empty
        // one.
        if (newCacheSize > this.cacheSize) {
            synchronized (this) {
                Log.d("com.solviren.android.maps.tilecacher", "setting cache size to:" + newCacheSize);
                this.cacheSize = newCacheSize;
                if (memoryCache != null) {
                    memoryCache.clear();
                }
                memoryCache = new BitmapCache(cacheSize);
            }
        }
    }

    /**
     * Releases the levels when the map goes away: memory bitmaps are recycled, the disk files stay.
     */
    public final void shutdown() {
        recycleAll();
    }

    public final void put(Tile newTile) {
        memoryCache.put(newTile);
        dbCache.put(newTile);
    }

    public final Tile get(Tile oldTile) {
        Tile hit = memoryCache.get(oldTile);
        if (hit != null) {
            return hit;
        }
        hit = dbCache.get(oldTile);
        return hit;
    }

    public final void clear() {
        dbCache.clear();
        dbCache = null;
        memoryCache.clear();
        memoryCache = null;
    }

    public final void remove(Tile oldTile) {
        getCache(CacheType.MEMORY).remove(oldTile);
        getCache(CacheType.DB).remove(oldTile);
        if (oldTile.getBitmap() != null && !oldTile.getBitmap().isRecycled()) {
            oldTile.getBitmap().recycle();
        }
    }

    public final boolean contains(Tile queryTile) {
        return (getCache(CacheType.MEMORY).contains(queryTile) || getCache(CacheType.DB).contains(queryTile));

    }
}
