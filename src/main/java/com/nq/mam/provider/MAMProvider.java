/*
 * Answers search-suggestion queries by matching a keyword, case-insensitively, against the names
 * of the app's pending and then running applications. The search framework passes the typed text
 * as the first selection argument. Matches come back as a three-column suggestion cursor whose
 * intent data is the application id. Every other provider operation does nothing.
 */
package com.nq.mam.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.control.Logger;

import java.util.List;
import java.util.Map;

/**
 * Search suggestion provider that matches the keyword against the names of
 * the applications known to the app.
 */
public class MAMProvider extends ContentProvider {

	/**
	 * Maps only the suggestion-query path under this authority; any other URI makes query return
	 * null.
	 */
	private static final UriMatcher uriMatcher;

	private static final int URI_MATCH_ID = 1;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		/*
		 * content://com.nq.mam.provider.mamprovider/search_suggest_query
		 */
		uriMatcher.addURI("com.nq.mam.provider.mamprovider", SearchManager.SUGGEST_URI_PATH_QUERY, URI_MATCH_ID);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		switch (uriMatcher.match(uri)) {
			case URI_MATCH_ID:
				MAMApp app = (MAMApp) getContext().getApplicationContext();
				// Needs at least one selection argument; lowercasing it makes the containment test
				// below case-insensitive, e.g. "MAIL" matches "Gmail".
				String keyword = selectionArgs[0].toLowerCase();
				Logger.logDebug("MAMProvider", "搜索关键词为：" + keyword);
				// An empty keyword returns no cursor at all rather than an empty one.
				if (TextUtils.isEmpty(keyword)) {
					return null;
				}
				// The id fills both _ID and the intent data column, so choosing a suggestion hands
				// the id back as the intent data.
				MatrixCursor cursor = new MatrixCursor(new String[] {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA});

				List<Map> pendingApps = app.getPendingApps();
				for (Map pendingApp : pendingApps) {
					String id = (String) pendingApp.get("id");
					String name = (String) pendingApp.get("name");
					// Entries without a name are skipped; an application present in both lists
					// produces two rows, the pending one first.
					if (name != null && name.toLowerCase().contains(keyword)) {
						cursor.addRow(new String[] { id, name, id });
					}
				}

				List<Map> runningApps = app.getRunningApps();
				for(Map runningApp : runningApps) {
					String id = (String) runningApp.get("id");
					String name = (String) runningApp.get("name");
					if (name != null && name.toLowerCase().contains(keyword)) {
						cursor.addRow(new String[] { id, name, id });
					}
				}

				return cursor;
			default:
				return null;
		}
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
