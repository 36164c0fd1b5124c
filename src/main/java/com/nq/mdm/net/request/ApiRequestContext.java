package com.nq.mdm.net.request;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The request parameter bag: flat key/value fields in values (tag names or the *_key names) and
 * repeated entries in items. RequestData is the same bag under its f.request name.
 */
public class ApiRequestContext {
	public ContentValues values;
	public List items;

	public ApiRequestContext() {
		values = new ContentValues();
		items = new ArrayList();
	}

	/**
	 * The ContentValues passed in is kept as given; items always starts as an empty list.
	 */
	public ApiRequestContext(ContentValues values) {
		this.values = values;
		items = new ArrayList();
	}
}
