/*
 * Stores process strategy rows in the process_strategy table, keyed by id and grouped by
 * violation_id, and maps them to ProcessStrategyModel objects. save routes to insertStrategy or
 * updateStrategy depending on whether the model has a positive id, and update changes only the
 * status column. The load methods query by violation_id or by status 3, then map rows through
 * mapCursor via BaseDao.cursorToList. Every public method locks on this instance, and the private
 * helpers lock again on the same monitor, which Java allows because the lock is reentrant, so one
 * instance runs one database operation at a time.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.dao.CertDao;
import com.nq.mdm.model.ProcessStrategyModel;

import java.util.List;

/**
 * 进程策略.
 */
public class ProcessStrategyDao extends BaseDao implements CertDao {

    public ProcessStrategyDao(Context context) {
        super(context);
    }

    /**
     * 保存进程策略，失败返回-1
     * 没有ID就新增，有就修改
     *
     * @param processStrategy 进程策略
     * @return 新增时返回id，修改时返回更新的行数
     */
    @Override
    public final int save(final ProcessStrategyModel processStrategy) {
        // The return value means different things on each path: a new row id after an insert, the
        // count of updated rows after an update, and -1 for a null model or an exception.
        synchronized (this) {
            int id = -1;
            if (processStrategy != null) {
                try {
                    // Example: a model with id 0 is inserted, and save returns its new row id, say
                    // 8. A model with id 8 updates that row, and save returns 1, or 0 if row 8 no
                    // longer exists.
                    if (processStrategy.getId() <= 0) {
                        id = insertStrategy(processStrategy);
                    } else {
                        id = updateStrategy(processStrategy);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return id;
        }

    }

    /**
     * 新增进程策略
     *
     * @param processStrategy 进程策略
     * @return 返回ID
     */
    private int insertStrategy(final ProcessStrategyModel processStrategy) {
        synchronized (this) {
            int id = -1;
            if (processStrategy != null) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("violation_id", processStrategy.getViolationId());
                initialValues.put("process_strategy_id", processStrategy.getProcessStrategyId());
                initialValues.put("process_action_id", processStrategy.getProcessActionId());
                initialValues.put("process_delay_time", processStrategy.getProcessDelayTime());
                initialValues.put("process_value", processStrategy.getProcessValue());
                initialValues.put("process_status", processStrategy.getProcessStatus());
                SQLiteDatabase db = getWritableDb();
                // insert returns -1 on error, so a failed insert yields the same -1 that save uses
                // to signal failure.
                long nativeId = db.insert("process_strategy", null, initialValues);
                id = (int) nativeId;
            }
            return id;
        }
    }

    /**
     * 更新策略
     *
     * @param processStrategy 进程策略
     * @return 更新的行数
     */
    private int updateStrategy(final ProcessStrategyModel processStrategy) {
        synchronized (this) {
            int id = -1;
            // A non-positive id leaves -1 without touching the database. Otherwise all six data
            // columns are overwritten in the row whose id matches.
            if (processStrategy != null && processStrategy.getId() > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("violation_id", processStrategy.getViolationId());
                contentValues.put("process_strategy_id", processStrategy.getProcessStrategyId());
                contentValues.put("process_action_id", processStrategy.getProcessActionId());
                contentValues.put("process_delay_time", processStrategy.getProcessDelayTime());
                contentValues.put("process_value", processStrategy.getProcessValue());
                contentValues.put("process_status", processStrategy.getProcessStatus());
                SQLiteDatabase db = getWritableDb();
                id = db.update("process_strategy", contentValues, "id=?",
                        new String[]{processStrategy.getId() + ""});
            }
            return id;
        }
    }

    /**
     * 游标对像转换
     *
     * @param mCursor 游标
     * @return 进程策略对象
     */
    private ProcessStrategyModel cursorToProcessStrategy(Cursor mCursor) {
        // Reads the current row only. Columns absent from the projection keep the model's
        // defaults, and a null or empty cursor gives null.
        synchronized (this) {
            ProcessStrategyModel processStrategy = null;
            if (mCursor != null && mCursor.getCount() > 0) {
                processStrategy = new ProcessStrategyModel();
                int index = mCursor.getColumnIndex("id");
                if (index >= 0) {
                    processStrategy.setId(mCursor.getInt(index));
                }
                index = mCursor.getColumnIndex("violation_id");
                if (index >= 0) {
                    processStrategy.setViolationId(mCursor.getInt(index));
                }
                index = mCursor.getColumnIndex("process_strategy_id");
                if (index >= 0) {
                    processStrategy.setProcessStrategyId(mCursor.getInt(index));
                }
                index = mCursor.getColumnIndex("process_action_id");
                if (index >= 0) {
                    processStrategy.setProcessActionId(mCursor.getInt(index));
                }
                index = mCursor.getColumnIndex("process_delay_time");
                if (index >= 0) {
                    processStrategy.setProcessDelayTime(mCursor.getInt(index));
                }
                index = mCursor.getColumnIndex("process_value");
                if (index >= 0) {
                    processStrategy.setProcessValue(mCursor.getString(index));
                }
                index = mCursor.getColumnIndex("process_status");
                if (index >= 0) {
                    processStrategy.setProcessStatus(mCursor.getInt(index));
                }
            }

            return processStrategy;
        }

    }

    /**
     * 游标对像转换
     *
     * @param mCursor 游标
     * @return 进程策略对象
     */
    @Override
    protected final Object mapCursor(Cursor mCursor) {
        synchronized (this) {
            // Gives cursorToList the same column mapping that single-row reads would use.
            return cursorToProcessStrategy(mCursor);
        }

    }

    /**
     * 清空表
     */
    @Override
    public final void clear() {
        // Version 0 sends upgradeTable into its drop-and-recreate branch, so every stored strategy
        // is lost and an empty table is created in its place.
        synchronized (this) {
            SQLiteDatabase db = getWritableDb();
            upgradeTable(db, 0);
        }

    }

    /**
     * 独立更新状态
     *
     * @param id         数据库Id
     * @param dbProState 后台状态
     */
    @Override
    public final void update(int id, int dbProState) {
        // Only process_status changes. The number of matched rows is not reported, so an id with
        // no row changes nothing and the caller is not told.
        synchronized (this) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("process_status", dbProState);
            SQLiteDatabase db = getWritableDb();
            db.update("process_strategy", contentValues, "id=?",
                    new String[]{id + ""});
        }
    }

    @Override
    public final void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE process_strategy(");
        sql.append("id INTEGER PRIMARY KEY,");
        sql.append("violation_id INTEGER,");
        sql.append("process_strategy_id INTEGER,");
        sql.append("process_action_id INTEGER,");
        sql.append("process_delay_time INTEGER,");
        sql.append("process_value TEXT,");
        sql.append("process_status INTEGER)");
        // A creation error, for example when the table already exists, is printed and not
        // rethrown.
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Below version 100 the table is dropped and recreated, losing all rows; from version 100
        // up nothing changes.
        if (oldVersion < 100) {
            try {
                db.execSQL("DROP TABLE IF EXISTS process_strategy");
            } catch (Exception e) {
                e.printStackTrace();
            }
            createTable(db);
        }

    }

    /**
     * 删除策略.
     * @param proId 违规ID
     */
    @Override
    public final boolean delete(int proId) {
        // Deletes by violation_id, not by row id, so every strategy for that violation is removed
        // at once. Returns true if at least one row was removed.
        synchronized (this) {
            SQLiteDatabase db = getWritableDb();
            int c = db.delete("process_strategy", "violation_id=?",
                    new String[]{proId + ""});
            if (c <= 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * 按违规ID获取策略
     *
     * @param violationId 违规ID
     * @return 列表
     */
    @Override
    public final List loadByType(int violationId) {
        // Any id is queried without a range check, and no match gives an empty list. Exceptions
        // propagate to the caller after the cursor is closed.
        synchronized (this) {
            List results = null;
            StringBuilder selection = new StringBuilder();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getWritableDb();
                selection.append("violation_id");
                selection.append("=");
                selection.append("?");
                String[] selectionArgs = new String[]{violationId + ""};
                cursor = db.query("process_strategy", new String[]{"id",
                                "violation_id", "process_strategy_id",
                                "process_action_id", "process_delay_time",
                                "process_value", "process_status"}, selection.toString(),
                        selectionArgs, null, null, null
                );
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                results = cursorToList(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return results;
        }
    }

    /**
     * 关闭数据库
     */
    @Override
    public final void close() {
        // Closes the database returned by getWritableDb while holding this instance's lock.
        synchronized (this) {
            SQLiteDatabase db = getWritableDb();
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * 加载状态为3的策略.
     */
    @Override
    public final List loadAll() {
        // Returns only rows whose process_status equals 3, in whatever order SQLite returns them,
        // since no order is given; no match gives an empty list.
        synchronized (this) {
            List results = null;
            StringBuilder selection = new StringBuilder();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getWritableDb();
                selection.append("process_status");
                selection.append("=");
                selection.append("?");
                String[] selectionArgs = new String[]{3 + ""};
                cursor = db.query("process_strategy", new String[]{"id",
                        "violation_id", "process_strategy_id",
                        "process_action_id", "process_delay_time",
                        "process_value", "process_status"
                }, selection.toString(), selectionArgs, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                results = cursorToList(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return results;
        }
    }

}
