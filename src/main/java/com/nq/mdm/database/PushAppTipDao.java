/*
 * Keeps one row per pushed-app entry, keyed by a caller-assigned positive id, and maps rows to
 * PushAppInfoModel objects. save looks the id up through findById, then either inserts a full row
 * or hands off to update, which rewrites only url and version. delete removes rows by id, or by
 * package name when the id is not positive. clear passes version 0 to upgradeTable, so it always
 * drops and rebuilds the table that createTable defines. In save and delete, exceptions are
 * printed and reported as false.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.model.PushAppInfoModel;

import java.util.List;

/**
 * Row store for table push_appli_info_tip, where the url column is declared INTEGER and the version
 * column TEXT, but both are read back as strings.
 */
public class PushAppTipDao extends BaseDao implements com.nq.mdm.dao.PushAppDao {
	public PushAppTipDao(Context context) {
		super(context);
	}

	@Override
	protected final Object mapCursor(Cursor c) {
		// Reuses cursorToModel so rows mapped here follow the same column rules as findById.
		return cursorToModel(c);
	}

	private PushAppInfoModel findById(int id) {
		Cursor c = null;
		try {
			SQLiteDatabase db = this.getWritableDb();
			// Because id is the primary key, this query returns at most one row.
			c = db.query("push_appli_info_tip", new String[] { "id", "pakname", "url", "version" }, "id=?",
					new String[] { id + "" }, null, null, null);
			// Positions on the first row before mapping; on an empty result cursorToModel sees a
			// count of zero and returns null, which is how save detects a new id.
			if (c != null)
				c.moveToFirst();
			return cursorToModel(c);
		} finally {
			// Closing in finally releases the cursor even when mapping throws; the model already
			// holds the values it read.
			if (c != null)
				c.close();
		}
	}

	@Override
	public final void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// pakname is NOT NULL, so inserting a model with a null package name fails and save
		// returns false.
		builder.append("CREATE TABLE push_appli_info_tip(id INTEGER PRIMARY KEY,pakname TEXT NOT NULL,url INTEGER,version TEXT)");
		try {
			// A failure here, such as the table already existing, is only printed and never
			// reaches the caller.
			db.execSQL(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
		// Only databases older than version 100 lose their rows; SQLiteManager opens at 101, so an
		// upgrade from 100 keeps this table, while clear passes 0 to force the drop.
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS push_appli_info_tip");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.createTable(db);
		}
	}

	// Inserts the model when no row has its id yet, otherwise updates that row.
	@Override
	public final boolean save(PushAppInfoModel model) {
		try {
			// Ids come from the caller, so a zero or negative id is rejected instead of letting
			// SQLite pick one.
			if (model == null || model.getId() <= 0)
				return false;
			PushAppInfoModel find = this.findById(model.getId());
			if (find == null) {
				if (model != null) {
					ContentValues values = new ContentValues();
					values.put("id", model.getId());
					values.put("pakname", model.getPakName());
					values.put("url", model.getUrl());
					values.put("version", model.getVersion());
					// insert reports failure as -1, for example when pakname is null.
					long insertId = this.getWritableDb().insert("push_appli_info_tip", null, values);
					if (insertId > -1) {
						return true;
					}
				}
				return false;
			} else
				return update(model);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean update(PushAppInfoModel model) {
		if (model != null && model.getId() > 0) {
			ContentValues values = new ContentValues();
			values.put("url", model.getUrl());
			values.put("version", model.getVersion());
			// pakname keeps the value from the first insert, and an update that matches no row
			// returns 0, which this method still reports as true.
			int count = this.getWritableDb().update("push_appli_info_tip", values, "id=?", new String[] { model.getId() + "" });
			if (count < 0) {
				return false;
			}
		}else
			return false;
		return true;
	}

	private static PushAppInfoModel cursorToModel(Cursor cursor) {
		PushAppInfoModel result = null;
		// A null or empty cursor yields null; otherwise the current row is read, so callers must
		// move to a row first, and columns missing from the projection leave the model's defaults.
		if (cursor != null && cursor.getCount() > 0) {
			result = new PushAppInfoModel();
			int columnIndex = cursor.getColumnIndex("id");
			if (columnIndex >= 0) {
				result.setId(cursor.getInt(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("pakname");
			if (columnIndex >= 0) {
				result.setPakName(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("url");
			if (columnIndex >= 0) {
				result.setUrl(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("version");
			if (columnIndex >= 0) {
				result.setVersion(cursor.getString(columnIndex));
			}
		}
		return result;
	}

	// Drops and recreates the table.
	@Override
	public final void clear() {
		// Passing 0 always satisfies upgradeTable's below-100 check.
		this.upgradeTable(this.getWritableDb(), 0);
	}

	@Override
	public final List loadAll() {
		// Rows come back with the highest ids first: ids 3, 7 and 5 are returned as 7, 5, 3.
		return queryList("push_appli_info_tip", "id DESC", "id", "pakname", "url", "version");
	}

	@Override
	public final void close() {
		SQLiteDatabase db = this.getWritableDb();
		if (db != null) {
			db.close();
		}
	}

	// Deletes by id when the model has one, otherwise by package name.
	@Override
	public final boolean delete(PushAppInfoModel model) {
		boolean delResult = true;
		if (model == null)
			return false;
		try {
			// A positive id wins: a model with id 4 and package a.b deletes only row 4, even if
			// another row holds a.b.
			if (model.getId() > 0) {
				int count = this.getWritableDb().delete("push_appli_info_tip", "id=?", new String[] { model.getId() + "" });
				if (count > 0) {
					return true;
				}
				delResult = false;
			} else {
				String clause = "pakname=?";
				// Appending an empty string turns a null package name into the text null, so the
				// delete then matches only rows storing that text.
				String[] whereArgs = new String[] { model.getPakName() + "" };
				int count = this.getWritableDb().delete("push_appli_info_tip", clause, whereArgs);
				if (count > 0) {
					return true;
				}
				delResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return delResult;
	}

}
