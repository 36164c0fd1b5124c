/*
 * Opens the application's single SQLite database at schema version 101. When the database is first
 * created or upgraded, it builds each table class the config lists through reflection and calls
 * createTable or upgradeTable on a fresh instance. The config supplies both the database name and
 * the class list, so a table is added by registering its class there.
 */
package com.nq.mdm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nq.mdm.dao.ConfigDao;

import java.lang.reflect.Constructor;
import java.util.List;

public final class SQLiteManager extends SQLiteOpenHelper {
	private ConfigDao config;
	private Context context;
	private static SQLiteManager instance;

	private SQLiteManager(Context context, String name, ConfigDao config) {
		super(context, name, null, 101);
		this.config = config;
		this.context = context;
	}

	public static SQLiteManager getInstance(Context context, ConfigDao config) {
		synchronized (SQLiteManager.class) {
			// Only the first call's context and config are kept; once the instance exists, later
			// arguments are ignored.
			if (instance == null) {
				instance = new SQLiteManager(context, config.getName(), config);
			}
			return instance;
		}
	}

	// Creates the table of every configured table class.
	@Override
	public final void onCreate(SQLiteDatabase db) {
		List<Class<? extends TableSchema>> classList = config.loadAll();
		for (Class<? extends TableSchema> aClass : classList) {
			try {
				// Each table class needs a public constructor taking a Context; a class without
				// one throws here and is logged and skipped, while the remaining tables are still
				// created.
				Constructor<?> constructor = aClass.getConstructor(new Class[] { Context.class });
				TableSchema table = (TableSchema) constructor.newInstance(new Object[] { this.context });
				table.createTable(db);
			} catch (Exception e) {
				Log.e("SQLiteManager.onCreate", "create table  " + aClass.getName(), e);
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<Class<? extends TableSchema>> classList = config.loadAll();
		for (Class<? extends TableSchema> aClass : classList) {
			try {
				Constructor<?> constructor = aClass.getConstructor(new Class[] { Context.class });
				TableSchema table = (TableSchema) constructor.newInstance(new Object[] { this.context });
				// The old version is passed on unchanged; PushAppTipDao, UrlListDao and
				// ViolationDao rebuild only below 100, so moving from 100 to 101 keeps their rows.
				table.upgradeTable(db, oldVersion);
			} catch (Exception e) {
				Log.e("SQLiteManager.onUpdate", "update table " + aClass.getName(), e);
			}
		}
	}
}
