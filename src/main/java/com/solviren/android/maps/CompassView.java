package com.solviren.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Compass needle shown on the map by MyLocationOverlay2; the overlay turns the view with the
 * device heading so the red tip points north.
 */
final class CompassView extends View {
    private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint southPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path needle = new Path();
    private final int size;

    CompassView(Context context) {
        super(context);
        size = (int) (40.0f * context.getResources().getDisplayMetrics().density + 0.5f);
        northPaint.setColor(Color.RED);
        southPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(cx, cy);
        float w = half / 4f;
        needle.reset();
        needle.moveTo(cx, cy - half);
        needle.lineTo(cx + w, cy);
        needle.lineTo(cx - w, cy);
        needle.close();
        canvas.drawPath(needle, northPaint);
        needle.reset();
        needle.moveTo(cx, cy + half);
        needle.lineTo(cx + w, cy);
        needle.lineTo(cx - w, cy);
        needle.close();
        canvas.drawPath(needle, southPaint);
    }
}
