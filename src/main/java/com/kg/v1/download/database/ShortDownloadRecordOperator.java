/*
 * Persists download records in the SQLite table short_download_tbl and rebuilds them as
 * DownloadObject instances. COLUMNS is used three ways: it builds CREATE_TABLE_SQL, it is the
 * projection for getAll, and it names the keys in toContentValues. fromCursor reads by fixed index
 * and toContentValues writes by name, so both must follow the array's order. Each bulk write runs
 * over its whole list inside one adapter transaction and matches rows on the pair (tId, aId). The
 * constructor opens the adapter for writing before any other method can run. Rows whose ytCode is
 * 2 come back as ShortVideoObject.
 */
package com.kg.v1.download.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * desc   : 短视频下载 数据库表 操作类
 */
public class ShortDownloadRecordOperator implements DownloadRecordOperator {
    public static final String TAG = "ShortDownRecordOperatorExt";

    public static final String TABLE_NAME = "short_download_tbl";
    /**
     * Each name's position in this array is the index fromCursor reads, because getAll passes the
     * array as the projection. Inserting a name mid-array shifts every later index and breaks
     * reads.
     */
    public static final String[] COLUMNS = new String[]{"_id", "aId", "tId", "downloadUrl", "imgUrl",
            "downloadFileDir", "fileName", "fileSize", "soForSize", "videoDuration", "paused_reason",
            "display_type", "errorCode", "status", "progress", "source", "seq", "downloadWay",
            "addTime", "needdel", "etag", "btFiles", "ytVid", "ytCode" , "type" , "showName" ,
            "webUrl" , "btFilesprogress" , "endTime" , "apiStatus" , "showDown" , "duration" ,
            "playDuration" , "oriRecType" , "recType"};

    /**
     * The statement is built from COLUMNS so the names cannot drift. aId, tId, downloadUrl,
     * downloadFileDir, display_type, status and downloadWay are declared not null, so a write with
     * null in any of them fails.
     */
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
            + COLUMNS[0] + " integer primary key autoincrement,"
            + COLUMNS[1] + " text not null,"
            + COLUMNS[2] + " text not null,"
            + COLUMNS[3] + " text not null, "
            + COLUMNS[4] + " text , "
            + COLUMNS[5] + " text not null, "
            + COLUMNS[6] + " text , "
            + COLUMNS[7] + " long , "
            + COLUMNS[8] + " long , "
            + COLUMNS[9] + " long , "

            + COLUMNS[10] + " integer, "
            + COLUMNS[11] + " integer not null, "
            + COLUMNS[12] + " text, "
            + COLUMNS[13] + " integer not null, "
            + COLUMNS[14] + " integer, "
            + COLUMNS[15] + " text, "

            + COLUMNS[16] + " integer, "
            + COLUMNS[17] + " integer not null, "
            + COLUMNS[18] + " long, "
            + COLUMNS[19] + " integer, "
            + COLUMNS[20] + " text, "

            + COLUMNS[21] + " text, "
            + COLUMNS[22] + " text, "

            + COLUMNS[23] + " integer, "
            + COLUMNS[24] + " text, "

            + COLUMNS[25] + " text, "
            + COLUMNS[26] + " text, "
            + COLUMNS[27] + " text, "

            + COLUMNS[28] + " long, "
            + COLUMNS[29] + " integer, "
            + COLUMNS[30] + " integer, "
            + COLUMNS[31] + " text, "
            + COLUMNS[32] + " integer, "
            + COLUMNS[33] + " text, "
            + COLUMNS[34] + " text);";

    /**
     * Used through its wrapper calls (query, delete, transactions) and through its raw database
     * field (insert, update).
     */
    private DatabaseAdapter dbHelper;

    /**
     * The adapter is opened for writing once, here, before any read or write method of this
     * operator is called.
     */
    public ShortDownloadRecordOperator(DatabaseAdapter adapter) {
        this.dbHelper = adapter;
        this.dbHelper.openWritable();
    }

    /**
     * Reads a DownloadObject from the current cursor row.
     */
    public static DownloadObject fromCursor(Cursor c) {

        // The cursor must already be on a row whose columns follow COLUMNS order; every getter
        // below reads by fixed index, for example 23 for ytCode and 25 for showName.
        DownloadObject downloadObject;
        String aId = c.getString(1);
        String tId = c.getString(2);
        // ytCode 为 2 时是短视频对象
        if (c.getInt(23) == 2) {
            // Whichever class is chosen, every field below is filled the same way, including
            // ytCode itself.
            downloadObject = new ShortVideoObject(aId, tId);
        } else {
            downloadObject = new DownloadObject(aId, tId);
        }
        downloadObject.id = c.getInt(0);
        // Only these four strings go through StringUtils.toStr with an empty default; later string
        // columns such as errorCode, source and etag are copied raw and can be null.
        downloadObject.downloadUrl = StringUtils.toStr(c.getString(3), "");
        downloadObject.imgUrl = StringUtils.toStr(c.getString(4), "");
        downloadObject.saveDir = StringUtils.toStr(c.getString(5), "");
        downloadObject.fileName = StringUtils.toStr(c.getString(6), "");
        downloadObject.totalSize = c.getLong(7);
        downloadObject.soForSize = c.getLong(8);
        downloadObject.videoDuration = c.getLong(9);
        // Enums are stored as ordinals. Indexing values() throws ArrayIndexOutOfBoundsException
        // for a stored number outside the current enum, so constants must keep their order for old
        // rows to decode.
        downloadObject.pausedReason = DownloadObject.DownloadPolicy.values()[StringUtils.toInt(c
                .getInt(10), DownloadObject.DownloadPolicy.MANUALLY.ordinal())];
        downloadObject.displayType = DownloadObject.DisplayType.values()[StringUtils.toInt(c.getInt(11),
                DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        downloadObject.errorCode = c.getString(12);
        // Decoded the same way as pausedReason; for example, a stored 0 maps to the first
        // DownloadState constant.
        downloadObject.status = DownloadState.values()[StringUtils.toInt(c.getInt(13), DownloadState
                .WAITING.ordinal())];
        downloadObject.progress = c.getInt(14);
        downloadObject.source = c.getString(15);
        downloadObject.seq = c.getInt(16);
        downloadObject.downloadWay = c.getInt(17);
        downloadObject.createTime = c.getLong(18);
        downloadObject.needDel = c.getInt(19);
        downloadObject.etag = c.getString(20);
        downloadObject.btFiles = c.getString(21);
        downloadObject.ytVid = c.getString(22);

        downloadObject.ytCode = c.getInt(23);
        downloadObject.type = c.getString(24);

        downloadObject.showName = c.getString(25);
        // This fallback uses the fileName already read above, so the check must stay after that
        // assignment.
        if (TextUtils.isEmpty(downloadObject.showName)) {
            // 没有显示名时用文件名代替
            downloadObject.showName = downloadObject.fileName;
        }
        downloadObject.webUrl = c.getString(26);
        downloadObject.btFilesProgress = c.getString(27);

        downloadObject.endTime = c.getLong(28);
        downloadObject.apiStatus = c.getInt(29);

        downloadObject.showDown = c.getInt(30);
        downloadObject.duration = c.getString(31);
        downloadObject.playDuration = c.getInt(32);
        downloadObject.oriRecType = c.getString(33);
        downloadObject.recType = c.getString(34);

        return downloadObject;
    }

    /**
     * Move the DownloadObject to a ContentValue instance.
     */
    private ContentValues toContentValues(DownloadObject downloadObject, String selectedMethod) {
        // Every column except _id is written. SQLite assigns _id on insert, and an update never
        // changes it.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[1], downloadObject.aId);
        contentValues.put(COLUMNS[2], downloadObject.tId);
        // downloadUrl is the only field replaced by an empty string when null, because its column
        // is not null. aId, tId and saveDir are passed as they are, so a null there makes the
        // insert or update fail.
        contentValues.put(COLUMNS[3], downloadObject.downloadUrl == null ? "" : downloadObject.downloadUrl);
        contentValues.put(COLUMNS[4], downloadObject.imgUrl);
        contentValues.put(COLUMNS[5], downloadObject.saveDir);
        contentValues.put(COLUMNS[6], downloadObject.fileName);
        contentValues.put(COLUMNS[7], downloadObject.totalSize);
        contentValues.put(COLUMNS[8], downloadObject.soForSize);
        contentValues.put(COLUMNS[9], downloadObject.videoDuration);
        // Enums are stored as ordinals. A null pausedReason, displayType or status throws
        // NullPointerException here, which insertAll and updateAll catch and report as every
        // record failing.
        contentValues.put(COLUMNS[10], downloadObject.pausedReason.ordinal());
        contentValues.put(COLUMNS[11], downloadObject.displayType.ordinal());
        contentValues.put(COLUMNS[12], downloadObject.errorCode);
        contentValues.put(COLUMNS[13], downloadObject.status.ordinal());
        contentValues.put(COLUMNS[14], Float.valueOf(downloadObject.progress));
        contentValues.put(COLUMNS[15], downloadObject.source);
        contentValues.put(COLUMNS[16], downloadObject.seq);
        contentValues.put(COLUMNS[17], downloadObject.downloadWay);
        contentValues.put(COLUMNS[18], downloadObject.createTime);
        contentValues.put(COLUMNS[19], downloadObject.needDel);
        contentValues.put(COLUMNS[20], downloadObject.etag);

        contentValues.put(COLUMNS[21], downloadObject.btFiles);
        contentValues.put(COLUMNS[22], downloadObject.ytVid);

        contentValues.put(COLUMNS[23], downloadObject.ytCode);
        contentValues.put(COLUMNS[24], downloadObject.type);

        contentValues.put(COLUMNS[25], downloadObject.showName);
        contentValues.put(COLUMNS[26], downloadObject.webUrl);
        contentValues.put(COLUMNS[27], downloadObject.btFilesProgress);

        contentValues.put(COLUMNS[28], downloadObject.endTime);
        contentValues.put(COLUMNS[29], downloadObject.apiStatus);

        contentValues.put(COLUMNS[30], downloadObject.showDown);
        contentValues.put(COLUMNS[31], downloadObject.duration);
        contentValues.put(COLUMNS[32], downloadObject.playDuration);
        contentValues.put(COLUMNS[33], downloadObject.oriRecType);
        contentValues.put(COLUMNS[34], downloadObject.recType);

        return contentValues;
    }

    @Override
    public List<DownloadObject> getAll() {
        // With a null selection and null args, every row of the table is read, and no ordering is
        // requested.
        long startTime = System.currentTimeMillis();
        List<DownloadObject> result = new ArrayList<>();
        String selection = null;
        String selectionArgs[] = null;

        Cursor cursor = dbHelper.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null);

        // A null cursor yields an empty list. The finally closes the cursor even when fromCursor
        // throws on an out-of-range ordinal.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        Logger.log(TAG, "getDownloadObjects size：" + result.size() + " and use Time:" + (System.currentTimeMillis() - startTime));
        return result;
    }


    @Override
    public void deleteAll(List<DownloadObject> downloads) {
        // A null list returns at once with nothing logged. An empty list still begins and ends a
        // transaction.
        long startTime = System.currentTimeMillis();
        if (downloads == null) {
            return;
        }
        int countNumber = 0;
        // The placeholders bind tId first and then aId, matching the whereArgs order below. Every
        // method here keys rows on this pair.
        String where = COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ";
        try {
            dbHelper.beginTransaction();
            for (int i = 0, len = downloads.size(); i < len; i++) {
                DownloadObject d = downloads.get(i);
                String aId = d.aId;
                String tId = d.tId;
                String[] whereArgs = new String[]{tId, aId};
                int count = dbHelper.delete(TABLE_NAME, where, whereArgs);
                // Only deletes that removed exactly one row are counted, so a pair matching none
                // or two rows adds nothing. For example, three records of which two exist give 2.
                // The count is only logged.
                if (count == 1) {
                    countNumber++;
                }
            }
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbHelper.endTransaction();
        }
        Logger.log(TAG, "deleteDownloads delete:" + countNumber);
        Logger.log(TAG, "deleteDownloads use Time:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public int insertAll(List<DownloadObject> downloads) {
        // Timing starts only when Logger.isDebug() is true, matching the debug-only log at the
        // end.
        long startTime = Logger.isDebug()
                ? System.currentTimeMillis() : 0;
        if (downloads == null) {
            return 0;
        }
        // counts tallies failures, not successes: SQLiteDatabase.insert returns -1 for a row it
        // could not insert, for example one with a null aId.
        int counts = 0;
        try {
            dbHelper.beginTransaction();
            for (int i = 0, len = downloads.size(); i < len; i++) {
                DownloadObject downloadObject = downloads.get(i);
                ContentValues values = toContentValues(downloadObject, "updateOrAddDownloadRecord");
                long result = dbHelper.database.insert(TABLE_NAME, null, values);
                if (result == -1) {
                    counts++;
                }
            }
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            // Any thrown exception reports the whole list as failed. A list of 5 returns 5
            // regardless of how many inserts ran before the throw.
            counts = downloads.size();
            Logger.log(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbHelper.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.log(TAG, "updateDownloads use Time:" + (System.currentTimeMillis() - startTime));
        }
        return counts;
    }

    @Override
    public int updateAll(List<DownloadObject> downloads) {
        long startTime = System.currentTimeMillis();
        if (downloads == null) {
            return 0;
        }
        // update returns the number of affected rows, so count is the number of records whose
        // (tId, aId) pair matched no row. For example, 4 records with one unknown pair return 1.
        int count = 0;
        try {
            dbHelper.beginTransaction();
            for (int i = 0, len = downloads.size(); i < len; i++) {
                DownloadObject downloadObject = downloads.get(i);
                ContentValues values = toContentValues(downloadObject, "updateDownloadRecord");
                String where = COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ";
                String[] whereArgs = new String[]{downloadObject.tId, downloadObject.aId};
                long result = dbHelper.database.update(TABLE_NAME, values, where, whereArgs);
                if (result == 0) {
                    count++;
                }
            }
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            // As in insertAll, an exception reports every record in the list as not updated.
            count = downloads.size();
            Logger.log(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbHelper.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.log(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - startTime));
        }
        return count;
    }


    /**
     * Updates one record by its (tId, aId) pair inside its own transaction. A null record returns
     * 0 without touching the database.
     */
    public int updateOne(DownloadObject download) {
        long startTime = System.currentTimeMillis();
        if (download == null) {
            return 0;
        }
        String aId = download.aId;
        String tId = download.tId;
        int count = 0;
        try {
            dbHelper.beginTransaction();
            ContentValues values = toContentValues(download, "updateDownloadRecord");
            String where = COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ";
            String[] whereArgs = new String[]{tId, aId};
            long result = dbHelper.database.update(TABLE_NAME, values, where, whereArgs);
            if (result == -1) {
                count++;
            }
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            // Unlike updateAll, an exception here leaves count unchanged, so it is only logged.
            Logger.log(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbHelper.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.log(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - startTime));
        }
        return count;
    }
}
