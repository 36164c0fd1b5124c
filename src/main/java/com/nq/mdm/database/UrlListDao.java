/*
 * Stores URL entries in table url_list and maps them onto AppBriefModel by reusing its fields:
 * pkgName carries url_id, version carries url and status carries url_type. Entries are written in
 * bulk with insertAll, and are read or deleted by the pair of url_id and url_type. start wipes the
 * table and stop closes the database.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.dao.Syncable;
import com.nq.mdm.model.AppBriefModel;

import java.util.List;

public class UrlListDao extends BaseDao implements Syncable {
	public UrlListDao(Context context) {
		super(context);
	}

	// Drops and recreates the table.
	@Override
	public final void start() {
		// Passing 0 makes upgradeTable's below-100 check pass, so every start discards all stored
		// URLs.
		this.upgradeTable(this.getWritableDb(), 0);
	}

	@Override
	protected final Object mapCursor(Cursor c) {
		AppBriefModel model = new AppBriefModel();
		// getColumnIndex returns -1 for a column that is not selected, so every query mapped here
		// must select all four columns.
		model.setId(c.getInt(c.getColumnIndex("id")));
		model.setPkgName(c.getString(c.getColumnIndex("url_id")));
		model.setVersion(c.getString(c.getColumnIndex("url")));
		model.setStatus(c.getInt(c.getColumnIndex("url_type")));
		return model;
	}

	@Override
	public final void stop() {
		SQLiteDatabase db = this.getWritableDb();
		if (db != null) {
			db.close();
		}
	}

	@Override
	public final void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// id is an alias for the rowid, so SQLite assigns it because insertAll never sets it.
		builder.append("CREATE TABLE url_list(id INTEGER PRIMARY KEY,url_id TEXT,url TEXT,url_type INTEGER)");
		try {
			db.execSQL(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS url_list");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.createTable(db);
		}
	}

	/**
	 * The type is bound as text, but url_type has INTEGER affinity, so a bound 2 still matches a
	 * stored 2.
	 */
	public final List findByUrlIdAndType(String urlId, int type) {
		SQLiteDatabase db = this.getWritableDb();
		// This cursor is closed once the list is built.
		Cursor cursor = db.query("url_list", new String[] {"id", "url_id", "url", "url_type"},
				"url_id=? and url_type=?", new String[] {urlId, type+""}, null, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		try {
			return cursorToList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Both values are bound as text; the result is true only if at least one row was removed.
	 */
	public final boolean deleteByUrlIdAndType(String urlId, String type) {
		int count = this.getWritableDb().delete("url_list", "url_id=? and url_type=?",
				new String[]{urlId, type});
		if (count > 0) {
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Each item becomes a new row without any duplicate check, so passing the same list twice
	 * stores every entry twice; every element must be an AppBriefModel or the cast throws, and the
	 * return value is always 0.
	 */
	public final int insertAll(List list) {
		for (Object itemObj : list) {
			AppBriefModel item = (AppBriefModel) itemObj;
			ContentValues values = new ContentValues();
			values.put("url", item.getVersion());
			values.put("url_id", item.getPkgName());
			values.put("url_type", item.getStatus());
			this.getWritableDb().insert("url_list", null, values);
		}

		return 0;
	}
}
