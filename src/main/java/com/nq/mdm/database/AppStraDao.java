package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.dao.PolicyDao;
import com.nq.mdm.model.AppStrategyModel;

import java.util.List;

/**
 * This class is responsible for operating the table 'app_stra'.
 * It provides the ability to insert, delete and query a record.
 * Also,'app_stra' can be created or upgraded. 
 *
 */
public class AppStraDao extends BaseDao implements PolicyDao {
	/**
	 * Construction function
	 * @param ctxt Context instance
	 */
	public AppStraDao(Context ctxt) {
		super(ctxt);
	}
	
	/**
	 * This function can be used to insert a record into the table 'app_stra'.
	 */
	@Override
	public final int insert2(final AppStrategyModel record) {
		if (record == null) {
			return -1;
		}

		// The duplicate check is skipped when number or type is not positive, because query2 then
		// returns null and the row is inserted.
		AppStrategyModel cur = this.query2(record.getStraNo(),
				record.getStraType());
		if (cur == null) {
			ContentValues values = new ContentValues();
			values.put("stra_no", record.getStraNo());
			values.put("stra_name", record.getStraName());
			values.put("stra_type", record.getStraType());
			return (int) this.getWritableDb()
					.insert("app_stra", null, values);
		}
		return -1;
	}
	
	/**
	 * Query AppStrategyModel based on stra no and type.
	 * @param straNo - Strategy no.
	 * @param straType -Strategy type.
	 * @return AppStrategyModel - policy instance.
	 */
	@Override
	public final AppStrategyModel query2(final int straNo, final int straType) {
		AppStrategyModel ret = null;
		Cursor cur = null;
		// A non-positive number or type yields null without touching the database.
		if (straType > 0 && straNo > 0) {
			try {
				SQLiteDatabase db = this.getWritableDb();
				String[] columns = { "id", "stra_no", "stra_name", "stra_type" };
				String sel = "stra_type=? and stra_no=?";
				String[] selArgs = { straType+"", straNo+"" };
				cur = db.query("app_stra", columns, sel, selArgs, null, null,
						null);
				if (cur != null) {
					// The cursor is positioned on the first row because mapCursor2 reads from the
					// current position.
					cur.moveToFirst();
				}
				ret = mapCursor2(cur);
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Map a cursor object to policy instance.
	 * @param cur - Cursor instance
	 * @return AppStrategyModel instance
	 */
	private static AppStrategyModel mapCursor2(final Cursor cur) {
		// An empty or null cursor maps to null; columns missing from the projection are left
		// unset.
		if (cur != null && cur.getCount() > 0) {
			AppStrategyModel ret = new AppStrategyModel();
			int colId = cur.getColumnIndex("id");
			if (colId >= 0) {
				ret.setId(cur.getInt(colId));
			}

			int colStraNo = cur.getColumnIndex("stra_no");
			if (colStraNo >= 0) {
				ret.setStraNo(cur.getInt(colStraNo));
			}

			int colStraName = cur.getColumnIndex("stra_name");
			if (colStraName >= 0) {
				ret.setStraName(cur.getString(colStraName));
			}

			int colStraType = cur.getColumnIndex("stra_type");
			if (colStraType >= 0) {
				ret.setStraType(cur.getInt(colStraType));
			}
			return ret;
		}
		return null;
	}
	
	@Override
	protected final Object mapCursor(Cursor cur) {
		return mapCursor2(cur);
	}
	
	/**
	 * This function is used to load all records of strategy type 3 from the table app_stra.
	 */
	@Override
	public final List loadAll() {
		Cursor cur = null;
		try {
			SQLiteDatabase db = this.getWritableDb();
			String[] columns = { "id", "stra_no", "stra_name", "stra_type" };
			String sel = "stra_type=?";
			String[] selArgs = { 3+"" };
			cur = db.query("app_stra", columns, sel, selArgs, null, null, null);
			if (cur != null) {
				cur.moveToFirst();
			}
			return this.cursorToList(cur);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * This function is used to create the table 'app_stra'
	 */
	public final void createTable(final SQLiteDatabase db) {
		StringBuilder buf = new StringBuilder();
		buf.append("CREATE TABLE app_stra(id INTEGER PRIMARY KEY,");
		buf.append("stra_no INTEGER,");
		buf.append("stra_name TEXT,");
		buf.append("stra_type INTEGER)");
		try {
			db.execSQL(buf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Upgrade database table schema
	 * @param db SQLiteDatabase instance
	 * @param oldVersion Old Database version 
	 */
	public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
		// Any schema older than version 100 is dropped and rebuilt, so its rows are lost.
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS app_stra");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.createTable(db);
		}
	}

	@Override
	public final boolean delete(int id) {
		SQLiteDatabase db = this.getWritableDb();
		String whereClause = "id=?";
		String[] whereArgs = { id + "" };
		int ret = db.delete("app_stra", whereClause, whereArgs);
		if (ret > 0) {
			return true;
		}
		return false;
	}

	@Override
	public final void clear() {
		SQLiteDatabase db = this.getWritableDb();
		// Passing version 0 forces the drop-and-recreate path, which wipes every row.
		this.upgradeTable(db, 0);
	}

	@Override
	public final void refresh() {
		// This closes the shared writable handle, so later calls depend on getWritableDb reopening
		// it.
		SQLiteDatabase db = this.getWritableDb();
		if (db != null) {
			db.close();
		}
	}

	
}
