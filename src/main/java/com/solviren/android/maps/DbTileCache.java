package com.solviren.android.maps;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Disk cache of downloaded tile images: one file per tile, named by the tile key and holding the
 * raw image bytes. The folder is on external storage while it is mounted, else in the app's cache
 * folder; storage broadcasts make the cache pick its folder again. On start files older than 30
 * days are dropped, then the newest files are kept up to the byte limit.
 */
final class DbTileCache implements ImageCache {

    /** Bytes of tile files kept when the cache starts. */
    private static final int MAX_BYTES = 8 * 1024 * 1024;

    private final Context context;
    private File folder;
    private StorageReceiver receiver;

    DbTileCache(Context context) {
        this.context = context;
        onStorageStateChanged(context);
        prune(new AgeCachePolicy(this));
        File[] files = listFiles();
        Arrays.sort(files, new LastModifiedComparator(this, -1));
        CachePolicy sizePolicy = new SizeCachePolicy(this, MAX_BYTES);
        for (File file : files) {
            sizePolicy.prune(file);
        }
        receiver = new StorageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Picks the cache folder for the current storage state.
     */
    final void onStorageStateChanged(Context ctx) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = ctx.getExternalCacheDir();
        }
        if (base == null) {
            base = ctx.getCacheDir();
        }
        File dir = new File(base, "tiles");
        dir.mkdirs();
        synchronized (this) {
            folder = dir;
        }
    }

    private synchronized File fileOf(Tile tile) {
        return new File(folder, tile.getKey());
    }

    private File[] listFiles() {
        File[] files;
        synchronized (this) {
            files = folder.listFiles();
        }
        return files == null ? new File[0] : files;
    }

    private void prune(CachePolicy policy) {
        for (File file : listFiles()) {
            policy.prune(file);
        }
    }

    @Override
    public final void recycleAll() {
        // Nothing is held in memory; the storage receiver is let go.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.d("com.solviren.android.maps.dbtilecache", "receiver not registered");
            }
            receiver = null;
        }
    }

    @Override
    public final boolean contains(Tile tile) {
        return fileOf(tile).exists();
    }

    @Override
    public final void put(Tile tile) {
        byte[] data = tile.getData();
        if (data == null || data.length == 0) {
            return;
        }
        File file = fileOf(tile);
        File part = new File(file.getPath() + ".part");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(part);
            out.write(data);
            out.close();
            out = null;
            if (!part.renameTo(file)) {
                part.delete();
            }
        } catch (IOException e) {
            Log.w("com.solviren.android.maps.dbtilecache", "unable to store tile " + tile.getKey(), e);
            part.delete();
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException ignore) {}
            }
        }
    }

    @Override
    public final void remove(Tile tile) {
        fileOf(tile).delete();
    }

    /**
     * Sets the stored bytes as the tile's data and returns the passed tile, or null when no file
     * holds it.
     */
    @Override
    public final Tile get(Tile tile) {
        File file = fileOf(tile);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buff = new byte[4096];
            int len;
            while ((len = in.read(buff)) > 0) {
                bytes.write(buff, 0, len);
            }
            if (bytes.size() == 0) {
                return null;
            }
            tile.setData(bytes.toByteArray());
            return tile;
        } catch (IOException e) {
            Log.w("com.solviren.android.maps.dbtilecache", "unable to read tile " + tile.getKey(), e);
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignore) {}
            }
        }
    }

    @Override
    public final void clear() {
        prune(new DeleteAllPolicy(this));
    }
}
