/*
 * Turns trackball events into map actions. Each press toggles a zoom mode and broadcasts the new
 * state to all registered handlers as message 6, with a "state" boolean. Movement either pans the
 * map by the scaled offset or, in zoom mode, zooms one step according to the sign of the vertical
 * motion.
 */
package com.solviren.android.maps;

import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

final class DefaultTrackballHandler {
	private boolean zoomMode;
	private MapView mapView;

	public DefaultTrackballHandler(MapView mapview) {
		zoomMode = false;
		mapView = mapview;
	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		// Masking with 0xff keeps only the action code and drops the pointer index bits.
		int i = 0xff & motionevent.getAction();
		if (i == MotionEvent.ACTION_DOWN) {
			if (!zoomMode) {
				zoomMode = true;
			} else {
				zoomMode = false;
			}
			Message message = Message.obtain();
			message.what = 6;
			message.getData().putBoolean("state", zoomMode);
			MessageDispatcher.dispatch(message);
		} else if (i == MotionEvent.ACTION_MOVE) {
			if (!zoomMode) {
				// Offsets are multiplied by 100 and negated, so a trackball move of 0.5 to the
				// right pans by -50.
				float f = -(100F * motionevent.getX());
				float f1 = -(100F * motionevent.getY());
				MapKeyHandler panhelper = mapView.getPanner();
				int j = (int) f;
				int k = (int) f1;
				panhelper.dispatchTouch(j, k);
			} else {
				Log.d("com.solviren.android.maps.defaulttrackballhandler", (new StringBuilder()).append("zoom mode:").append(motionevent.getY()).toString());
				if (motionevent.getY() != 0.0D) {
					// Positive Y zooms out and negative Y zooms in; zero was already skipped
					// above.
					if (0.0D < motionevent.getY()) {
						mapView.getPanner().zoomOut();
					} else {
						mapView.getPanner().zoomIn();
					}
				}
			}
		}
		// Every event is reported as consumed, including actions that are not handled.
		return true;
	}
}
