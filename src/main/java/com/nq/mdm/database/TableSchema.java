/*
 * Contract that each table class implements so SQLiteManager can create or upgrade its table.
 */
package com.nq.mdm.database;

import android.database.sqlite.SQLiteDatabase;

public abstract interface TableSchema {

	public abstract void createTable(SQLiteDatabase db);

	public abstract void upgradeTable(SQLiteDatabase db,
			int oldVersion);
}
