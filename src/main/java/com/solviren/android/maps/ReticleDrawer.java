package com.solviren.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/**
 * Draws the map reticle onto a canvas
 */
final class ReticleDrawer {
    static Paint paint;

    /**
     * Draw a reticle on the given canvas.
     *
     * @param canvas the canvas to draw on
     * @param view the view that is being drawn on
     * @param position the position to draw the reticle at
     */
    public static void drawReticle(final Canvas canvas, final View view, final Point position) {
        // Radius is a tenth of the shorter view side; the cross arms extend 5 pixels past the
        // circle on each side.
        int radius = Math.min(view.getWidth(), view.getHeight()) / 10;
        int width = radius * 2 + 10;
        // Offsets by half the arm length so the cross is centered on position.
        int x = position.x - (width >> 1);
        int y = position.y - (width >> 1);
        canvas.drawCircle((float) position.x, (float) position.y, radius, setupDashedPaint());
        canvas.drawLine(position.x, y, position.x, y + width, setupDashedPaint());
        canvas.drawLine(x, position.y, x + width, position.y, setupDashedPaint());
    }

    /**
     * The paint is built lazily once and shared by all calls; static and unsynchronized, so it is
     * meant for the drawing thread.
     */
    private static Paint setupDashedPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        }
        return paint;
    }
}
