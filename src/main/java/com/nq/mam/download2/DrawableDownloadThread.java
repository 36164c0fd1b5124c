/*
 * Background loader started by ImageLoader.requestDrawable. It downloads the drawable, caches a
 * soft reference under the url, and sends the drawable as message 0 to that request's handler. A
 * null download caches nothing and fires no callback.
 */
package com.nq.mam.download2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class DrawableDownloadThread extends Thread {

	final ImageLoader owner;
	private final String url;
	private final Handler handler;

	DrawableDownloadThread(ImageLoader owner, String url, Handler handler) {
		this.owner = owner;
		this.url = url;
		this.handler = handler;
	}
	public final void run() {
		Drawable drawable = owner.downloadDrawable(url);
		if(drawable != null) {
			// The cache is written from this background thread; the map synchronizes itself.
			owner.cache.put(url, new SoftReference(drawable));
			Message message = handler.obtainMessage(0, drawable);
			handler.sendMessage(message);
		}
	}
}
