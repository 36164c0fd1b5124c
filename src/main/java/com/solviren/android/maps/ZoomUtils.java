package com.solviren.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Small helpers of the map: zoom scale arithmetic, distances, the thread test of the message
 * dispatcher and loading of the map's images.
 */
final class ZoomUtils {

    /** Classpath folder of the images that ship with the library. */
    private static final String imagePath = "/com/solviren/android/maps/";

    private ZoomUtils() {
    }

    /**
     * Zoom levels that a scale stands for: log2(scale), so 2 gives 1 and 0.5 gives -1.
     */
    static double zoomDelta(float scale) {
        return Math.log(scale) / Math.log(2D);
    }

    static float distance(int x1, int y1, int x2, int y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    static float distance(PointF p1, PointF p2) {
        return (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * True when the handler runs on the calling thread's looper.
     */
    static boolean isCurrentThread(Handler handler) {
        return handler.getLooper() == Looper.myLooper();
    }

    /**
     * Loads the named image for the screen density: the copy AssetUpdater keeps in the cache
     * folder (name_hdpi.png or name_mdpi.png) when there is one, else the library's own copy.
     */
    static BitmapDrawable loadDrawable(Context context, String name) {
        String variant = context.getResources().getDisplayMetrics().density >= 1.5f ? "_hdpi.png" : "_mdpi.png";
        File cached = new File(context.getCacheDir(), name + variant);
        Bitmap bitmap = null;
        if (cached.length() > 0) {
            bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
        }
        if (bitmap == null) {
            bitmap = decodeResource(name);
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Loads the library's own copy of the named marker image.
     */
    static Drawable loadMarker(Context context, String name) {
        Bitmap bitmap = decodeResource(name);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap decodeResource(String name) {
        InputStream in = ZoomUtils.class.getResourceAsStream(imagePath + name + ".png");
        if (in == null) {
            Log.d(MapView.LOGTAG, "image not found: " + imagePath + name + ".png");
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try { in.close(); } catch (Exception ignore) {}
        }
    }
}
