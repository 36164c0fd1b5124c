package com.nq.mdm.network.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists are created in the constructor, so a new instance never holds null lists.
 */
public final class ItemLists {
	public List items = null;
	public List extras = null;
	/** The App entries of Type 1 (Contact) and Type 2 (Schedule). */
	public List contacts = new ArrayList();
	public List schedules = new ArrayList();

	public ItemLists() {
		items = new ArrayList();
		extras =  new ArrayList();
	}
}
