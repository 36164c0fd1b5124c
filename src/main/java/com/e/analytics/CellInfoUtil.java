/*
 * Reads the primary scrambling code of a GSM cell, returning -1 whenever the call throws,
 * including for a null location.
 */
package com.e.analytics;

import android.telephony.gsm.GsmCellLocation;

final class CellInfoUtil {

	private CellInfoUtil() {
	}

	static long getCellPsc(GsmCellLocation location) {
		try {
			int psc = location.getPsc();
			return psc;
		} catch (Exception e) {
		}
		return -1L;
	}
}
