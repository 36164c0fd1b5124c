/*
 * Bitmaps are queued from any thread in a concurrent queue, and an empty message is posted for
 * each one. On the looper's thread, handleMessage drains the whole queue and recycles every bitmap
 * that is not already recycled.
 */
package com.solviren.android.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Recycles queued bitmaps on the thread of the given looper.
 *
 */
final class RecycleHandler  extends Handler {

    final BitmapCache cache;
    ConcurrentLinkedQueue pending = null;

    public RecycleHandler(final BitmapCache cache, final Looper looper) {
        super(looper);
        this.cache = cache;
        this.pending = new ConcurrentLinkedQueue();
    }
    
    public final void recycleLater(final Bitmap bitmap) {
        if (bitmap != null) {
            pending.add(bitmap);
            sendEmptyMessage(0);
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 0) {

            // Several queued bitmaps post several messages; the first one empties the queue, and
            // later ones find nothing to do.
            while (!pending.isEmpty()) {
                Bitmap b = (Bitmap) pending.poll();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        super.handleMessage(msg);
    }
}
