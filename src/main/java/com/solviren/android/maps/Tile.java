/*
 * Describes one map tile, identified by layer, style, zoom level and grid x/y, and carries its
 * image as a decoded bitmap, raw bytes, or both. The identity is folded into a string key at
 * construction, and equals and hashCode use only that key, so two instances for the same tile
 * match in hash-based caches whatever their url, bitmap or priority. compareTo orders tiles by
 * priority, lowest first.
 */
package com.solviren.android.maps;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class Tile implements Comparable {

    private final int x;
    private final int y;
    private final int zoomLevel;
    private Bitmap bitmap;
    private final String layer;
    private MapStyle mapStyle;
    private byte[] data;

    /**
     * Unique key
     */
    private String key;

    /**
     * X offset position on screen
     */
    private final int pixelX;

    /**
     * Y offset position on screen
     */
    private final int pixelY;

    /**
     * URL to retrieve tile from
     */
    private String url;
    private Rect bounds;
    private int priority;
    private long lastUsed;

    public Tile(final int x, final int y, final int pixelX, final int pixelY, final int zoomLevel, final String layer,
                MapStyle mapStyle) {
        this.x = x;
        this.y = y;
        this.pixelX = pixelX;
        this.pixelY = pixelY;
        this.zoomLevel = zoomLevel;
        this.layer = layer;
        this.mapStyle = mapStyle;

        // For layer "base", style MAP, zoom 12, x 655 and y 1583 the key is
        // "base_map_12_655_1583"; the style contributes its name through toString.
        StringBuilder builder = new StringBuilder(24);
        builder.append(layer).append("_");
        builder.append(this.mapStyle).append("_");
        builder.append(zoomLevel).append("_");
        builder.append(x).append("_");
        builder.append(y);
        key = builder.toString();
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setBitmap(Bitmap bitmap2) {
        this.bitmap = bitmap2;
    }

    public final void setBounds(Rect newBounds) {
        this.bounds = newBounds;
    }

    public final void setUrl(String newUrl) {
        this.url = newUrl;
    }

    public final void setData(byte[] data2) {
        this.data = data2;
    }

    public final int getZoomLevel() {
        return zoomLevel;
    }

    public final int getX() {
        return x;
    }

    /**
     * Returns the priority difference: priorities 2 and 5 give -3, placing this tile first.
     */
    public final int compareTo(Object obj) {
        Tile tileParam = (Tile) obj;
        int left = priority;
        int right = tileParam.priority;
        return left - right;
    }

    public final int getY() {
        return this.y;
    }

    public final MapStyle getMapStyle() {
        return mapStyle;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires the exact same class, then compares keys only.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        Tile tileParam = (Tile) obj;
        return key.equals(tileParam.key);
    }

    public final String getLayer() {
        return layer;
    }

    public final byte[] getData() {
        return data;
    }

    public final Rect getBounds() {
        return bounds;
    }

    public final int hashCode() {
        return key.hashCode();
    }

    public final String getKey() {
        return key;
    }

    public final void expire() {
        lastUsed = -1;
    }

    /**
     * A recycled bitmap counts as no image, as does an empty byte array; either a live bitmap or
     * non-empty bytes is enough.
     */
    public final boolean hasImage() {
        return ((bitmap != null && !bitmap.isRecycled()) || (data != null && data.length > 0));
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final String toString() {
        StringBuilder sbuf = new StringBuilder("Tile [");
        // The id shown is lastUsed, so an expired tile prints id=-1.
        sbuf.append("id=").append(lastUsed).append(", ");
        sbuf.append("pixelX=").append(pixelX).append(", ");
        sbuf.append("pixelY=").append(pixelY).append(", ");
        sbuf.append("url=").append(url).append(", ");
        sbuf.append("x=").append(x).append(", ");
        sbuf.append("y=").append(y).append(", ");
        sbuf.append("zoomLevel=").append(zoomLevel).append("]");
        return sbuf.toString();
    }
}
