/*
 * Receives a loaded drawable with the list position it was requested for.
 */
package com.nq.mam.download2;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	
	public void onDrawableLoaded(Drawable drawable, int position);
	
	
}
