/*
 * Keeps overlays sorted by ascending z-index and ties their lifetime to membership. Except for
 * addAll without an index, additions first remove an overlay with the same non-empty name; every
 * addition then re-sorts and dispatches message 41, and every removal path, including clear and
 * removeRange, destroys the overlays it drops. OverlayManager wraps it in a synchronized list.
 */
package com.solviren.android.maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class OverlayList extends ArrayList {
	final OverlayManager manager;

	private OverlayList(OverlayManager manager1) {
		manager = manager1;
	}

	OverlayList(OverlayManager overlaymanager, byte byte0) {
		this(overlaymanager);
	}

	private void sortByZIndex() {
		// Collections.sort is stable, so overlays with equal z-index keep their relative order;
		// the position given to add(int, Object) does not survive the sort.
		Collections.sort(this, new ZOrderComparator(this));
		MessageDispatcher.dispatchWhat(41);
		return;
	}

	/**
	 * Finds the first overlay with an equal name and removes it through remove(Object), which
	 * destroys it; adding the same instance twice therefore destroys it before inserting it again.
	 */
	private void removeByName(Overlay overlay) {
		if (overlay.getName() == null || overlay.getName().length() == 0) {
			return;
		}
		String name = overlay.getName();
		Iterator iterator = iterator();
		overlay = null;
		do {
			if (!iterator.hasNext()) {
				overlay = null;
				break;
			}
			overlay = (Overlay) iterator.next();
		} while (!overlay.getName().equals(name));
		if (overlay != null) {
			remove(overlay);
		}
	}

	@Override
	public final void add(int i, Object obj) {
		Overlay overlay = (Overlay)obj;
		removeByName(overlay);
		super.add(i, overlay);
		sortByZIndex();
	}

	@Override
	public final boolean add(Object obj) {
		Overlay overlay = (Overlay)obj;
		removeByName(overlay);
		boolean flag = super.add(overlay);
		sortByZIndex();
		return flag;
	}

	@Override
	public final boolean addAll(int i, Collection collection) {
		Iterator iterator = collection.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Overlay overlay = (Overlay) iterator.next();
			removeByName(overlay);
		} while (true);
		boolean flag = super.addAll(i, collection);
		sortByZIndex();
		return flag;
	}

	@Override
	public final boolean addAll(Collection collection) {
		boolean flag = super.addAll(collection);
		sortByZIndex();
		return flag;

	}

	@Override
	public final void clear() {
		Overlay overlay;
		for (Iterator iterator = iterator(); iterator.hasNext(); overlay.destroy()) {
			overlay = (Overlay) iterator.next();
		}

		super.clear();
	}

	@Override
	public final Object remove(int i) {
		Overlay overlay = (Overlay)super.remove(i);
		overlay.destroy();
		return overlay;
	}

	@Override
	public final boolean remove(Object obj) {
		// When given a List, every overlay in it is destroyed and then removed from this list.
		if (obj instanceof List) {
			Overlay overlay;
			for (Iterator iterator = ((List)obj).iterator(); iterator.hasNext(); overlay.destroy()) {
				overlay = (Overlay) iterator.next();
			}
			return super.removeAll((List) obj);
		} else if (obj instanceof Overlay) {
			((Overlay) obj).destroy();
		}

		return super.remove(obj);
	}

	@Override
	protected final void removeRange(int i, int j) {
		for (int k = i; k < j; k++) {
			Overlay overlay = (Overlay)get(k);
			overlay.destroy();
		}

		super.removeRange(i, j);
	}
}
