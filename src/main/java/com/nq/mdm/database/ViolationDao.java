/*
 * Keeps violation rules in table violation and maps each row to a ViolationModel. The query,
 * insert, delete, clear and close methods synchronise on the DAO instance. insert relies on find
 * to skip a row whose process strategy id and violation id pair already exists. The load methods
 * select rows by violation id, by condition value with condition id, or by condition id alone, and
 * build lists through the shared cursorToModel mapping. clear rebuilds the table through
 * upgradeTable, and delete removes rows by violation id.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.model.ViolationModel;

import java.util.List;

public class ViolationDao extends BaseDao implements com.nq.mdm.dao.RuleDao {
	public ViolationDao(Context context) {
		super(context);
	}

	// Inserts the model unless a matching row already exists; returns the new row id or -1.
	@Override
	public final int insert(ViolationModel model) {
		int insertId = -1;
		// Holding the monitor across find and insert stops two threads on this instance from both
		// missing the duplicate and inserting the same pair; find's own synchronized block
		// re-enters the same monitor.
		synchronized (this) {
			if (model != null) {
				// The duplicate check passes the process strategy id as the find type, which find matches
				// against process_strategy_id.
				ViolationModel find = this.find(model.getProcessStrategyId(), model.getViolationId());
				if (find == null) {
					ContentValues values = new ContentValues();
					values.put("violation_id", model.getViolationId());
					values.put("condition_type", model.getConditionType());
					values.put("condition_id", model.getConditionId());
					values.put("condition_value", model.getConditionValue());
					values.put("process_strategy_id", model.getProcessStrategyId());
					// The row id is narrowed to int; a failed insert, such as a null condition
					// value against the NOT NULL column, leaves -1.
					insertId = (int) this.getWritableDb().insert("violation", null, values);
				}
			}
			return insertId;
		}
	}

	@Override
	protected final Object mapCursor(Cursor c) {
		synchronized (this) {
			return cursorToModel(c);
		}
	}

	@Override
	public final List loadAll() {
		synchronized (this) {
			// Rows come back with the highest ids first, the same order PushAppTipDao uses.
			return queryList("violation", "id DESC", "id", "violation_id"
					, "condition_type", "condition_value"
					, "condition_id", "process_strategy_id");
		}
	}

	@Override
	public final List loadByType(int type) {
		synchronized (this) {
			// A type of zero or below returns null rather than a list, so callers must check for
			// null.
			if (type <= 0)
				return null;
			Cursor c = null;
			try {
				SQLiteDatabase db = this.getWritableDb();
				// type is matched against violation_id, so type 5 selects every row whose
				// violation_id is 5.
				c = db.query("violation", new String[]{"id", "violation_id"
								, "condition_type", "condition_value"
								, "condition_id", "process_strategy_id"},
						"violation_id=?", new String[]{type + ""}, null, null, null);
				if (c != null)
					c.moveToFirst();
				return cursorToList(c);
			} finally {
				if (c != null)
					c.close();
			}
		}
	}

	@Override
	public final List loadRange(int type, int conditionId) {
		synchronized (this) {
			if (type <= 0)
				return null;
			Cursor c = null;
			try {
				SQLiteDatabase db = this.getWritableDb();
				// Here type is matched against the TEXT column condition_value: type 3 with
				// conditionId 8 selects rows whose condition_value is the text 3 and whose
				// condition_id is 8.
				c = db.query("violation", new String[]{"id", "violation_id"
								, "condition_type", "condition_value"
								, "condition_id", "process_strategy_id"},
						"condition_value=? and condition_id =? ", new String[]{type + "", conditionId + ""}, null, null, null);
				if (c != null)
					c.moveToFirst();
				return cursorToList(c);
			} finally {
				if (c != null)
					c.close();
			}
		}
	}

	@Override
	public final void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// condition_value is NOT NULL, so rows without it cannot be stored; id aliases the rowid
		// and is assigned by SQLite.
		builder.append("CREATE TABLE violation(id INTEGER PRIMARY KEY,violation_id INTEGER,condition_type INTEGER,condition_id INTEGER,condition_value TEXT NOT NULL,process_strategy_id INTEGER)");
		try {
			db.execSQL(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
		// Below 100 the table is dropped and rebuilt, losing all rules; clear reaches this path by
		// passing 0.
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS violation");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.createTable(db);
		}
	}

	// Looks up the row by process strategy id and violation id.
	@Override
	public final ViolationModel find(int type, int conditionId) {
		synchronized (this) {
			// A negative strategy id or a non-positive violation id returns null, which insert
			// reads as no duplicate, so a model with violation id 0 is inserted every time.
			if (type < 0 || conditionId <= 0)
				return null;
			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getWritableDb();
				cursor = db.query("violation", new String[]{"id", "violation_id"
								, "condition_type", "condition_value"
								, "condition_id", "process_strategy_id"},
						"process_strategy_id=? and violation_id=?",
						new String[]{type + "", conditionId + ""}, null, null, null);
				if (cursor != null)
					cursor.moveToFirst();
				// Only the first matching row is mapped, and cursorToModel returns null when
				// nothing matched.
				return cursorToModel(cursor);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	@Override
	public final List loadByGroup(int groupId) {
		synchronized (this) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getWritableDb();
				// groupId is matched against condition_id with no bounds check, so 0 selects rows
				// whose condition_id is 0.
				cursor = db.query("violation", new String[]{"id", "violation_id"
								, "condition_type", "condition_value"
								, "condition_id", "process_strategy_id"},
						 "condition_id =? ", new String[]{groupId + ""}, null, null, null);
				if (cursor != null)
					cursor.moveToFirst();
				return cursorToList(cursor);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	// Drops and recreates the table.
	@Override
	public final void clear() {
		synchronized (this) {
			// Passing 0 forces upgradeTable onto its drop-and-recreate path.
			this.upgradeTable(this.getWritableDb(), 0);
		}
	}

	@Override
	public final void close() {
		synchronized (this) {
			SQLiteDatabase db = this.getWritableDb();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * A null or empty cursor gives null; columns not selected keep the model's defaults, and calls
	 * from find re-enter the monitor already held.
	 */
	private ViolationModel cursorToModel(Cursor cursor) {
		synchronized (this) {
			ViolationModel result = null;
			if (cursor != null && cursor.getCount() > 0) {
				result = new ViolationModel();
				int columnIndex = cursor.getColumnIndex("id");
				if (columnIndex >= 0) {
					result.setId(cursor.getInt(columnIndex));
				}
				columnIndex = cursor.getColumnIndex("violation_id");
				if (columnIndex >= 0) {
					result.setViolationId(cursor.getInt(columnIndex));
				}
				columnIndex = cursor.getColumnIndex("condition_type");
				if (columnIndex >= 0) {
					result.setConditionType(cursor.getInt(columnIndex));
				}
				columnIndex = cursor.getColumnIndex("condition_value");
				if (columnIndex >= 0) {
					result.setConditionValue(cursor.getString(columnIndex));
				}
				columnIndex = cursor.getColumnIndex("condition_id");
				if (columnIndex >= 0) {
					result.setConditionId(cursor.getInt(columnIndex));
				}
				columnIndex = cursor.getColumnIndex("process_strategy_id");
				if (columnIndex >= 0) {
					result.setProcessStrategyId(cursor.getInt(columnIndex));
				}
			}
			return result;
		}
	}

	// Deletes all rows with the given violation id.
	@Override
	public final boolean delete(int stratetyId) {
		boolean sucess = false;
		synchronized (this) {
			// An id of zero or below skips the delete; that case, an exception and a delete
			// matching no row all return false.
			if (stratetyId > 0) {
				try {
					int count = this.getWritableDb().delete("violation", "violation_id=?", new String[]{stratetyId + ""});
					if (count > 0) {
						sucess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return sucess;
		}
	}
}
