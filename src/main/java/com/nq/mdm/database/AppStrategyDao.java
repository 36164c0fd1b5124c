/*
 * Keeps one row per app-and-strategy pair in the app_stra_info SQLite table and maps those rows to
 * StrategyAppModel objects. Writes go through save, which inserts when the model has no id and
 * updates by id otherwise, and checks for an existing app_id/stra_id pair before any insert. Reads
 * build a where clause with bound arguments, move the cursor to its first row and hand it to
 * cursorToAppStrategy, either directly or through BaseDao.cursorToList, which calls mapCursor once
 * per row. Every call fetches the database from BaseDao.getWritableDb, and clear and upgradeTable
 * both rebuild the table by dropping and recreating it.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nq.mdm.dao.LogDao;
import com.nq.mdm.model.StrategyAppModel;

import java.util.List;

/**
 * 应用策略
 */
public class AppStrategyDao extends BaseDao implements LogDao {

    public AppStrategyDao(Context context) {
        super(context);
    }

    /**
     * 创建表
     */
    @Override
    public final void createTable(SQLiteDatabase db) {
        // The table has no unique constraint, so the isUnique lookup in save is the only check
        // against a repeated app_id and stra_id pair. Because pak_name is NOT NULL, an insert with
        // a null package name fails and insert returns -1.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE app_stra_info(");

        sql.append("id INTEGER PRIMARY KEY,");
        sql.append("stra_id INTEGER,");
        sql.append("stra_no INTEGER,");
        sql.append("stra_type INTEGER,");
        sql.append("app_id INTEGER,");
        sql.append("pak_name TEXT NOT NULL,");
        sql.append("app_version TEXT,");
        sql.append("app_name TEXT)");
        // Errors, such as the table already existing, are printed and swallowed, so callers get no
        // signal that creation failed.
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存应用策略，没有ID就新增（已存在则失败），有ID就修改
     *
     * @param AppStrategy 应用策略
     * @return 是否成功
     */
    @Override
    public final boolean save(final StrategyAppModel AppStrategy) {
        if (AppStrategy == null) {
            return false;
        }
        try {
            int result = -1;
            // An id of zero or less means the model has not been stored yet, so it takes the
            // insert path; a positive id is treated as the primary key of an existing row.
            if (AppStrategy.getId() <= 0) {
                // Example: saving appId 5 with strategyId 7 when a row with that pair already
                // exists skips the insert, leaves result at -1 and returns false, so a repeated
                // pair is refused rather than merged.
                if (isUnique(AppStrategy)) {
                    final ContentValues initialValues = new ContentValues();
                    initialValues.put("stra_id", AppStrategy.getStrategyId());
                    initialValues.put("stra_no", AppStrategy.getStrategyNo());
                    initialValues.put("stra_type", AppStrategy.getStrategyType());
                    initialValues.put("app_id", AppStrategy.getAppId());
                    initialValues.put("pak_name", AppStrategy.getPackageName());
                    initialValues.put("app_version", AppStrategy.getAppVersion());
                    initialValues.put("app_name", AppStrategy.getAppName());
                    SQLiteDatabase db = getWritableDb();
                    // insert returns the new row id, or -1 on error. Only success or failure is
                    // kept, as result 1, and the new id is not written back into the model.
                    long cursor = db.insert("app_stra_info", null, initialValues);
                    if (cursor > -1) {
                        result = 1;
                    }
                }
            } else {
                if (AppStrategy == null || AppStrategy.getId() <= 0) {
                    return false;
                }
                final ContentValues initialValues = new ContentValues();
                initialValues.put("stra_id", AppStrategy.getStrategyId());
                initialValues.put("stra_no", AppStrategy.getStrategyNo());
                initialValues.put("stra_type", AppStrategy.getStrategyType());
                initialValues.put("app_id", AppStrategy.getAppId());
                initialValues.put("pak_name", AppStrategy.getPackageName());
                initialValues.put("app_version", AppStrategy.getAppVersion());
                initialValues.put("app_name", AppStrategy.getAppName());
                SQLiteDatabase db = getWritableDb();
                // update returns the number of rows whose id matched. An id with no row, say 12
                // when no row 12 exists, gives 0, so save returns false.
                result = db.update("app_stra_info", initialValues, "id=?",
                        new String[]{AppStrategy.getId() + ""});
            }
            if (result > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 策略表是否还没有这条数据
     */
    private boolean isUnique(StrategyAppModel app) {
        // A null model, or one whose lookup finds no row, counts as unique.
        boolean uniq = true;
        if (app != null) {
            StrategyAppModel appInTable = queryByAppAndStrategy(app.getAppId(), app.getStrategyId());
            if (appInTable != null) {
                uniq = false;
            }
        }
        return uniq;
    }

    /**
     * 根据应用和策略ID查询
     *
     * @param appId  应用Id
     * @param straId 策略ID
     * @return 应用策略
     */

    private StrategyAppModel queryByAppAndStrategy(int appId, int straId) {
        StrategyAppModel strategyApp = null;
        // Ids of zero or less skip the query and return null, which isUnique reads as not present,
        // so models without an app id are never checked for duplicates.
        if (appId <= 0) {
            return strategyApp;
        }

        StringBuilder selection = new StringBuilder();
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDb();
            selection.append("app_id");
            selection.append("=");
            selection.append("?");
            selection.append(" and ");
            selection.append("stra_id");
            selection.append("=");
            selection.append("?");
            String[] selectionArgs = new String[]{appId + "", straId + ""};
            // Only the first matching row is mapped; if the table holds several rows for the pair,
            // the rest are ignored.
            c = db.query("app_stra_info", new String[]{"id", "stra_id", "stra_no",
                    "stra_type", "pak_name", "app_id", "app_version", "app_name"}, selection
                    .toString(), selectionArgs, null, null, null);

            if (c != null) {
                c.moveToFirst();
            }
            strategyApp = cursorToAppStrategy(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return strategyApp;
    }

    /**
     * 游标对像转换
     *
     * @param mCursor 游标
     * @return 应用策略
     */
    private static StrategyAppModel cursorToAppStrategy(Cursor mCursor) {
        // Reads whichever row the cursor currently points at, so callers must position it first; a
        // null or empty cursor gives null. Each column is looked up by name and skipped when it is
        // absent from the projection, which leaves that field at the model's default.
        StrategyAppModel app = null;
        if (mCursor != null && mCursor.getCount() > 0) {

            app = new StrategyAppModel();
            int index = mCursor.getColumnIndex("id");
            if (index >= 0) {
                app.setId(mCursor.getInt(index));
            }
            index = mCursor.getColumnIndex("stra_id");
            if (index >= 0) {
                app.setStrategyId(mCursor.getInt(index));
            }
            index = mCursor.getColumnIndex("stra_no");
            if (index >= 0) {
                app.setStrategyNo(mCursor.getInt(index));
            }
            index = mCursor.getColumnIndex("stra_type");
            if (index >= 0) {
                app.setStrategyType(mCursor.getInt(index));
            }
            index = mCursor.getColumnIndex("pak_name");
            if (index >= 0) {
                app.setPackageName(mCursor.getString(index));
            }
            index = mCursor.getColumnIndex("app_id");
            if (index >= 0) {
                app.setAppId(mCursor.getInt(index));
            }
            index = mCursor.getColumnIndex("app_version");
            if (index >= 0) {
                app.setAppVersion(mCursor.getString(index));
            }
            index = mCursor.getColumnIndex("app_name");
            if (index >= 0) {
                app.setAppName(mCursor.getString(index));

            }
        }

        return app;
    }

    /**
     * 按策略ID加载 返回列表
     *
     * @param straId 策略ID
     * @return 应用策略列表
     */
    @Override
    public final List loadByType(int straId) {
        // A strategy id of zero or less gives null rather than an empty list; a valid id with no
        // rows gives an empty list from cursorToList.
        if (straId <= 0) {
            return null;
        }
        List results = null;
        StringBuilder selection = new StringBuilder();
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDb();
            selection.append("stra_id");
            selection.append("=");
            selection.append("?");
            String[] selectionArgs = new String[]{straId + ""};
            c = db.query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type",
                    "pak_name", "app_id", "app_version", "app_name"}, selection.toString(),
                    selectionArgs, null, null, null);
            if (c != null) {
                c.moveToFirst();
            }
            results = cursorToList(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return results;
    }

    /**
     * 根据包名和策略类型查找策略
     *
     * @param AppName          包名
     * @param AStrategyJoinWay 策略类型
     * @return 列表
     */
    @Override
    public final List queryByName(String AppName, int AStrategyJoinWay) {
        // Rows must match both the package name and the stra_type value passed as
        // AStrategyJoinWay. An empty name or a type of zero or less returns null.
        if (TextUtils.isEmpty(AppName) || AStrategyJoinWay <= 0) {
            return null;
        }
        List results = null;
        StringBuilder selection = new StringBuilder();
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDb();
            selection.append("pak_name");
            selection.append("=");
            selection.append("?");
            selection.append(" and ");
            selection.append("stra_type");
            selection.append("=");
            selection.append("?");
            String[] selectionArgs = new String[]{AppName, AStrategyJoinWay + ""};
            c = db.query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type",
                    "pak_name", "app_id", "app_version", "app_name"}, selection.toString(),
                    selectionArgs, null, null, null);
            if (c != null) {
                c.moveToFirst();
            }
            results = cursorToList(c);

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return results;
    }

    /**
     * 清空表
     */
    @Override
    public final void clear() {
        // Passing version 0 makes upgradeTable take its below-100 branch, which drops the table
        // and recreates it empty.
        SQLiteDatabase db = getWritableDb();
        upgradeTable(db, 0);
    }

    /**
     * 根据策略ID删除策略
     *
     * @param straId 策略ID
     */
    @Override
    public final boolean delete(int straId) {
        // Removes every row with the given stra_id, which can cover several apps, and returns true
        // only if at least one row was deleted. Ids of zero or less and exceptions both give
        // false.
        if (straId > 0) {
            try {
                SQLiteDatabase db = getWritableDb();
                int c = db.delete("app_stra_info", "stra_id=?",
                        new String[]{String.valueOf(straId)});
                if (c > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 统计策略类型为1的记录数
     */
    @Override
    public final int count() {
        int size = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDb();
            // The whole projection is fetched only to read getCount. Only rows whose stra_type is
            // exactly 1 are counted, and a null cursor leaves the count at 0.
            c = db.query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type",
                    "pak_name", "app_id", "app_version", "app_name"
            }, "stra_type=?", new String[]{String.valueOf(1)}, null, null, null);

            if (c != null) {
                size = c.getCount();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return size;
    }

    /**
     * 关闭数据库
     */
    @Override
    public final void refresh() {
        // Closes the database returned by getWritableDb; later calls in this class fetch it again
        // through the same method.
        SQLiteDatabase db = getWritableDb();
        if (db != null) {
            db.close();
        }
    }

    /**
     * 升级数据库
     *
     * @param db         数据库
     * @param oldVersion 老版本
     */
    @Override
    public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Any old version below 100, including the 0 that clear passes, discards all rows;
        // versions 100 and above leave the table alone. A failed drop is printed and createTable
        // still runs.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS app_stra_info");
            } catch (Exception e) {
                e.printStackTrace();
            }
            createTable(db);
        }
    }

    @Override
    protected final Object mapCursor(Cursor c) {
        // BaseDao.cursorToList calls this for each row, so list reads and single lookups share the
        // same column mapping.
        return cursorToAppStrategy(c);
    }
}
