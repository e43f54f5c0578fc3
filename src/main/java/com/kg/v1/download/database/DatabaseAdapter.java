/*
 * Wraps one SQLiteDatabase handle for the download store and opens it lazily through an inner
 * SQLiteOpenHelper, which creates the download table, the cache table and two further tables at
 * version 2. Callers first open the writable handle through openWritable or isDatabaseReady, then
 * run insert, update, delete and query. Each of these returns a neutral value (-1, 0 or null)
 * instead of throwing when the handle is missing or closed, or when the statement fails. The
 * transaction helpers likewise do nothing while no handle is open. close and
 * closeCursorAndDatabase drop the handle, so the next isDatabaseReady opens a fresh one.
 */
package com.kg.v1.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kg.v1.download.util.StringUtils;
import video.yixia.tv.playcorelib.util.Logger;

class DatabaseAdapter {

    private static final String TAG = "DBAdapter";

    /**
     * Created once in the constructor; it touches the database file only when openDatabase asks it
     * for a handle.
     */
    private DatabaseHelper helper;

    private Context context;//当前上下文

    public static final String DB_NAME = "download.db";

    /**
     * Public so callers can run statements directly. It is null until openDatabase succeeds and
     * again after close, and the other methods rely on that null to tell that no database is
     * available.
     */
    public SQLiteDatabase database;

    /**
     * Passed to the helper; when the file on disk has an older version, onUpgrade runs before the
     * first handle is returned.
     */
    private static final int DB_VERSION = 2;

    public DatabaseAdapter(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 判断数据库是否就绪
     *
     * @return true 是，false 否
     */

    public boolean isDatabaseReady() {
        // A null handle triggers a writable open; if that open failed, the handle stays null and
        // the method reports false.
        if (database == null) {
            openDatabase(false);
        }
        if (database == null || !database.isOpen()) {
            return false;
        } else {
            return true;
        }
    }

    protected void openDatabase(boolean readonly) {
        try {
            // Once a handle exists it is reused whatever readonly asks for, so a writable handle
            // stays writable.
            if (database != null) {
                return;
            }
            database = readonly ? helper.getReadableDatabase() : helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure from the helper, including an error thrown by onCreate or onUpgrade,
            // leaves no handle, so later calls see the database as not ready.
            database = null;
        }
    }

    /**
     * 开始事务
     */
    protected void beginTransaction() {
        try {
            if (database != null) {
                database.beginTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记事务成功
     */
    protected void setTransactionSuccessful() {
        try {
            if (database != null) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束事务
     */
    protected void endTransaction() {
        try {
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert(String tableName, ContentValues values) {
        if (database == null || !database.isOpen()) {
            return -1L;
        }
        long mResult = -1;
        try {
            // CONFLICT_REPLACE deletes any row that would break a unique constraint and then
            // inserts the new one; the new row id is returned, or -1 on failure.
            mResult = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in insert: " + e);
        }
        return mResult;
    }

    public int update(String tablename, ContentValues values, String whereClause, String[] whereArgs) {
        if (database == null || !database.isOpen()) {
            return 0;
        }
        // An empty ContentValues is rejected here and reported as zero rows updated.
        if (tablename == null || values == null || values.size() <= 0) {
            return 0;
        }
        int result = 0;
        try {
            result = database.update(tablename, values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in update: " + e);
        }
        return result;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        if (database == null || !database.isOpen() || tableName == null) {
            return 0;
        }
        int result = 0;
        try {
            result = database.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in delete: " + e);
            e.printStackTrace();
        }
        return result;

    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (database == null || !database.isOpen()) {
            return null;
        }
        Cursor mCursor = null;
        try {
            // The first argument, true, asks for DISTINCT rows; no grouping or limit is applied.
            // The caller owns the returned cursor and must close it.
            mCursor = database.query(true, table, columns, selection,
                    selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in query: " + e);
            e.printStackTrace();
        }
        return mCursor;

    }

    public void close() {
        if (database == null || !database.isOpen()) {
            return;
        } else {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field lets isDatabaseReady and openDatabase open a fresh handle later.
            database = null;
        }
    }

    public void openWritable() {
        openDatabase(false);
    }

    public void closeCursor(Cursor cursor) {
        // This closes the shared database handle as well as the cursor; use closeCursorAndDatabase
        // with false to keep the handle open.
        closeCursorAndDatabase(cursor, true);
    }

    public void closeCursorAndDatabase(Cursor cursor, boolean closeDatabase) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (closeDatabase) {
            close();
        }
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        private void execSql(SQLiteDatabase db, String createScheme) {
            execSqlStatements(db, createScheme, null);
        }

        /**
         * Each non-empty statement runs in turn; a SQL error is thrown to the caller rather than
         * caught here.
         */
        private void execSqlStatements(SQLiteDatabase db, String createScheme, String createIndex) {
            if (db == null) {
                return;
            }
            if (!StringUtils.isEmpty(createScheme)) {
                db.execSQL(createScheme);
            }
            if (!StringUtils.isEmpty(createIndex)) {
                db.execSQL(createIndex);
            }
            Logger.debug(TAG, "BaseDBHelper exec sql:" + createScheme
                    + (StringUtils.isEmpty(createIndex) ? "" : ("\n" + createIndex)));
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Logger.debug(TAG, "BaseDBHelper open");
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.debug(TAG, "BaseDBHelper onCreate start...");
            //创建下载记录表
            execSqlStatements(db, DownloadRecordOperatorExt.CREATE_DOWNLOAD_TABLE_SQL, null);
            //创建视频详情缓存表
            execSqlStatements(db, DownloadRecordOperatorExt.CREATE_CACHE_TABLE_SQL, null);
            // A fresh install gets all four tables at once at version 2, so onUpgrade never runs
            // for it.
            execSqlStatements(db, ShortDownloadRecordOperator.CREATE_TABLE_SQL, null);
            execSqlStatements(db, StickerDownloadRecordOperator.CREATE_TABLE_SQL, null);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug(TAG, "BaseDBHelper onUpgrade from version " + oldVersion + " to " + newVersion);
            // Only a database at version 1 is changed: it gains the table that onCreate also
            // creates, so both paths end with the same schema. Any other old version passes
            // through unchanged.
            if (oldVersion == 1) {
                //ver 2
                execSqlStatements(db, StickerDownloadRecordOperator.CREATE_TABLE_SQL, null);
            }
        }
    }
}
