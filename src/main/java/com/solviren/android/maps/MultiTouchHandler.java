/*
 * Detects multi-finger gestures through reflection, so the code also runs where MotionEvent lacks
 * the pointer APIs. The constructor checks for getPointerCount, getX(int) and getY(int) and reads
 * the pointer action constants. onTouchEvent then collects every pointer's coordinates into a
 * PointF array. Pointer-down and move events go to the registered TouchHandlers in order until one
 * consumes them, and pointer-up resets all of them. multiTouchActive and pointerDown track the
 * gesture for isActive.
 */
package com.solviren.android.maps;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

public final class MultiTouchHandler {
	ArrayList listeners;
	boolean enabled;
	boolean multiTouchActive;
	boolean pointerDown;
	final MapTouchController owner;
	private int actionPointerDown;
	private int actionPointerUp;
	protected int actionMask;

	public MultiTouchHandler(MapTouchController owner) {
		this.owner = owner;
		multiTouchActive = false;
		pointerDown = false;
		enabled = true;
		actionPointerDown = 0;
		actionPointerUp = 0;
		// 65535 is the fallback mask if ACTION_MASK cannot be read; the pointer constants then
		// stay 0.
		actionMask = 65535;
		listeners = new ArrayList();
		boolean hasPointerCount = hasMethod(MotionEvent.class, "getPointerCount", null);
		Class aclass[] = new Class[1];
		aclass[0] = Integer.TYPE;
		boolean hasGetX = hasMethod(MotionEvent.class, "getX", aclass);
		Class aclass1[] = new Class[1];
		aclass1[0] = Integer.TYPE;
		boolean hasGetY = hasMethod(MotionEvent.class, "getY", aclass1);
		// All three methods must exist; otherwise onTouchEvent returns false for every event.
		enabled = hasPointerCount && hasGetX && hasGetY;
		if (enabled) {
			// If a constant is missing, the fields read before it keep their new values and the
			// rest keep their defaults.
			try {
				actionPointerDown = MotionEvent.class.getField("ACTION_POINTER_DOWN").getInt(null);
				actionPointerUp = MotionEvent.class.getField("ACTION_POINTER_UP").getInt(null);
				actionMask = MotionEvent.class.getField("ACTION_MASK").getInt(null);
			} catch (Exception exception) {
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Looks up a public method on the runtime class of obj and calls it; lookup and invocation
	 * failures propagate to the caller.
	 */
	private static Object invokeMethod(Object obj, String s, Class aclass[], Object aobj[]) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class class1 = obj.getClass();
		return class1.getMethod(s, aclass).invoke(obj, aobj);
	}

	/**
	 * Returns true only when getMethod finds a public method with exactly this signature.
	 */
	private static boolean hasMethod(Class class1, String s, Class aclass[]) {
		boolean flag;
		try {
			class1.getMethod(s, aclass);
		} catch (Exception exception) {
			return false;
		}
		flag = true;
		return flag;
	}

	private static int getPointerCount(MotionEvent motionevent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		int i;
		try {
			i = ((Integer) invokeMethod(motionevent, "getPointerCount", null, null)).intValue();
		} catch (InvocationTargetException invocationtargetexception) {
			throw invocationtargetexception;
		}
		return i;
	}

	public final void addListener(TouchHandler touchhandler) {
		listeners.add(touchhandler);
	}

	public final boolean isActive() {
		return multiTouchActive || pointerDown;
	}

	/** 
	 * This method will process multi-touch touch events if the platform's
	 * MotionEvent API supports them.
	 */
	public final boolean onTouchEvent(MotionEvent motionevent) {
		TouchHandler touchhandler;
		Iterator iterator;
		if (!enabled) {
			return false;
		}
		try {
			// Masking strips the pointer index bits, so pointer-down and pointer-up match
			// whichever finger caused them.
			int i = motionevent.getAction() & actionMask;
			if (i == MotionEvent.ACTION_DOWN) {
				// A new gesture clears pointerDown; multiTouchActive is left as it was.
				pointerDown = false;
			}
			// Single-pointer events are left unhandled (false), so the caller treats them as
			// ordinary touches.
			if (getPointerCount(motionevent) <= 1) {
				return false;
			}
			multiTouchActive = true;
			pointerDown = true;
			// getPointerCount is read again through reflection on each use; with two fingers the
			// array holds two points, filled from getX(j) and getY(j).
			PointF apointf[] = new PointF[getPointerCount(motionevent)];
			for (int j = 0; j < getPointerCount(motionevent); j++) {
				apointf[j] = new PointF();
				PointF pointf = apointf[j];
				Class aclass[] = new Class[1];
				aclass[0] = Integer.TYPE;
				Object aobj[] = new Object[1];
				aobj[0] = Integer.valueOf(j);
				pointf.x = ((Float) invokeMethod(motionevent, "getX", aclass, aobj)).floatValue();
				PointF pointf1 = apointf[j];
				Class aclass1[] = new Class[1];
				aclass1[0] = Integer.TYPE;
				Object aobj1[] = new Object[1];
				aobj1[0] = Integer.valueOf(j);
				pointf1.y = ((Float) invokeMethod(motionevent, "getY", aclass1, aobj1)).floatValue();
			}
			// Actions other than pointer-down, move and pointer-up reach no listener, but the
			// method still returns true.
			if (i != actionPointerDown && i != MotionEvent.ACTION_MOVE) {
				if (i == actionPointerUp) {
					iterator = listeners.iterator();
					while (iterator.hasNext()) {
						touchhandler = (TouchHandler) iterator.next();
						touchhandler.reset();
					}
					// Only pointer-up clears multiTouchActive. pointerDown stays true until the
					// next ACTION_DOWN, so isActive remains true in between.
					multiTouchActive = false;
				}
			} else {
				// Stop at the first listener that consumes the event
				iterator = listeners.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					touchhandler = (TouchHandler) iterator.next();
				} while (!touchhandler.onTouch(motionevent, this, apointf));
			}
		} catch (Exception exception) {
			// Any reflection or listener failure is logged, and the event is reported as
			// unhandled.
			Log.d("com.solviren.android.maps.toucheventhandler", "Exception thrown while handling multitouch", exception);
			return false;
		}
		return true;
	}

	public final int getActionPointerDown() {
		return actionPointerDown;
	}

	public final int getActionMask() {
		return actionMask;
	}
}
