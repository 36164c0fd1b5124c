/*
 * Serves as the shared base for the table DAOs. It holds the Context used to reach the database
 * through SQLiteManager, and it turns query cursors into lists by calling each subclass's
 * mapCursor once per row. Subclasses supply the row mapping, while queryList and cursorToList
 * handle iteration, cleanup and errors.
 */
package com.nq.mdm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * dao基类
 */
public abstract class BaseDao implements TableSchema {
    private final Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    /**
     * 查询所有，按传入列排序，出错返回null
     *
     * @param tableName   TableName 表名
     * @param queryRowIds 查询的列名
     * @param orderBy     OrderBy 排序列
     * @return 查询所有
     */
    protected final List queryList(String tableName,
                                   String orderBy, String... queryRowIds) {

        // Any exception from opening the database, querying or mapping is printed and null is
        // returned, so callers must tell null (an error) apart from an empty list (no rows).
        List results = null;

        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = getWritableDb();
            c = db.query(tableName, queryRowIds, null, null, null, null, orderBy);

            results = cursorToList(c);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return results;
    }

    /**
     * Must build one object from the row the cursor is currently on without moving the cursor,
     * because cursorToList advances it.
     */
    protected abstract Object mapCursor(Cursor c);

    /**
     * 游标转列表
     *
     * @param cursor 游标
     * @return 列表
     */
    protected final List cursorToList(Cursor cursor) {
        // The loop stops at isAfterLast or after size rows, whichever comes first. For a cursor
        // with 3 rows, mapCursor runs on rows 0, 1 and 2, and the list gets 3 entries; an empty
        // cursor yields an empty list. The cursor is not closed here.
        int size = cursor.getCount();
        List results = new ArrayList();

        cursor.moveToFirst();
        Object o;
        for (int i = 0; !cursor.isAfterLast(); i++) {
            if (i < size) {
                o = mapCursor(cursor);
                results.add(o);
                cursor.moveToNext();
            } else {
                break;
            }
        }

        return results;
    }

    /**
     * 获取数据库
     *
     * @return 数据库
     */
    protected final SQLiteDatabase getWritableDb() {
        // Each call asks SQLiteManager.getInstance for the helper, using this DAO's context and
        // AppDbConfig, and returns its writable database.
        SQLiteManager helper = SQLiteManager.getInstance(context, AppDbConfig.getInstance());
        return helper.getWritableDatabase();
    }
}
