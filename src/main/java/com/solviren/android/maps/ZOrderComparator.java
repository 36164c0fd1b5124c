/*
 * Orders overlays by ascending z-index for OverlayList's sort; z-index 2 against 5 yields -1,
 * equal values 0.
 */
package com.solviren.android.maps;

import java.util.Comparator;

final class ZOrderComparator implements Comparator {
	final OverlayList list;

	ZOrderComparator(OverlayList overlaylist) {
		list = overlaylist;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		int i = ((Overlay)obj).getZIndex();
		int j = ((Overlay)obj1).getZIndex();
		int k;
		if (i == j)
			k = 0;
		else
		if (i < j)
			k = -1;
		else
			k = 1;
		return k;
	}
}
