package com.nq.mdm.network.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists are created in the constructor, so a new instance never holds null lists.
 */
public final class ItemLists {
	public List items = null;
	public List extras = null;

	public ItemLists() {
		items = new ArrayList();
		extras =  new ArrayList();
	}
}
