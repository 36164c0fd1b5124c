/*
 * Hands a downloaded drawable to the callback on the handler's thread, with the position captured
 * at request time. requestDrawable creates it with the default constructor, so the requesting
 * thread needs a Looper.
 */
package com.nq.mam.download2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableHandler extends Handler {
	final ImageLoader owner;
	private final DrawableCallback callback;
	private final String url;
	private final int position;
	DrawableHandler(ImageLoader owner, DrawableCallback callback, String url, int position){
		this.owner = owner;
		this.callback = callback;
		this.url = url;
		this.position = position;
	}
	public final void handleMessage(Message message) {
		callback.onDrawableLoaded((Drawable)message.obj, position);
	}
}
