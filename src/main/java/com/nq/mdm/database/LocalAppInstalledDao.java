/*
 * Stores package names in the LOCAL_APP_INSTALLED table, with an auto-incremented ID for each row.
 * save adds a row, deleteById and clearAll remove rows, and findAll reads every row ordered by ID
 * through BaseDao.queryList. mapCursor turns the current row into a LocalAppInstalledModel.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nq.mdm.model.LocalAppInstalledModel;

import java.util.List;

/**
 * @Describe 本地应用数据库
 */
public class LocalAppInstalledDao extends BaseDao {

    public LocalAppInstalledDao(Context context) {
        super(context);
    }

    @Override
    protected final Object mapCursor(Cursor mCursor) {
        // Reads only the row the cursor is on. A null or empty cursor gives null, and columns
        // missing from the projection leave the model's defaults.
        LocalAppInstalledModel logApp = null;
        if (mCursor != null && mCursor.getCount() > 0) {

            logApp = new LocalAppInstalledModel();
            int index = mCursor.getColumnIndex("ID");
            if (index >= 0) {
                logApp.setId(mCursor.getInt(index));
            }
            index = mCursor.getColumnIndex("PKG_NAME");
            if (index >= 0) {
                logApp.setPackageName(mCursor.getString(index));
            }
        }

        return logApp;
    }

    /**
     * 清空表
     */
    public final void clearAll() {
        // Deletes every row but keeps the table, unlike upgradeTable, which drops and recreates
        // it.
        getWritableDb().delete("LOCAL_APP_INSTALLED", null, null);
    }

    @Override
    public final void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeat calls do nothing when the table exists; other errors are not
        // caught here and reach the caller.
        String sql = "CREATE TABLE IF NOT EXISTS LOCAL_APP_INSTALLED(ID INTEGER PRIMARY KEY AUTOINCREMENT, PKG_NAME TEXT NOT NULL)";
        Log.d("LocalAppInstalledDao", "exec sql:" + sql);
        db.execSQL(sql);
    }

    @Override
    public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS LOCAL_APP_INSTALLED");
            } catch (Exception e) {
                e.printStackTrace();
            }
            createTable(db);
        }
    }

    public final boolean deleteById(int id) {

        SQLiteDatabase db = getWritableDb();
        // Returns true only when a row with that ID existed and was removed.
        int c = db.delete("LOCAL_APP_INSTALLED", "ID=?", new String[]{id + ""});
        if (c > 0) {
            return true;
        }

        return false;
    }

    public final boolean save(LocalAppInstalledModel model) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("PKG_NAME", model.getPackageName());
        SQLiteDatabase db = getWritableDb();
        // insert returns -1 on failure, so any other value, the new row ID, counts as success. The
        // package name must be non-null because the column is NOT NULL.
        long id = db.insert("LOCAL_APP_INSTALLED", null, initialValues);
        if (id > -1) {
            return true;
        }

        return false;

    }

    public final List findAll() {
        // Sorts by ID and projects ID and PKG_NAME, the two columns mapCursor reads; on error this
        // returns null.
        return queryList("LOCAL_APP_INSTALLED", "ID", "ID", "PKG_NAME");
    }

    /** The name AppListManager closes the DAO by. */
    public final void close2() {
        close();
    }

    public final void close() {
        // Closes the writable database obtained from SQLiteManager through getWritableDb.
        getWritableDb().close();
    }

}
