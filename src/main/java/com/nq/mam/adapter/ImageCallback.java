package com.nq.mam.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nq.mam.download2.DrawableCallback;

/**
 * Applies an asynchronously loaded icon only if the ImageView still holds the row position it was
 * requested for, e.g. a view reused from row 3 to row 15 ignores row 3's late icon.
 */
final class ImageCallback implements DrawableCallback {
    
    final AppListAdapter adapter;
    
    private final ImageView imageView;
    
    ImageCallback(AppListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }
    
    @Override
    public final void onDrawableLoaded(Drawable drawable, int position) {
        if (((Integer) imageView.getTag()).intValue() != position) {
            return;
        }
        imageView.setImageDrawable(drawable);
    }
}
