/*
 * Turns a bound service's binder into success or failure for AidlBinder.
 */
package com.nq.mdm.util;

import android.os.IBinder;

public interface BinderConverter {
	boolean convert(IBinder service);
}
