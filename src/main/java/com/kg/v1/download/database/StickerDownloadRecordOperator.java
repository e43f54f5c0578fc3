/*
 * Persists sticker download records in the SQLite table sticker_download_tbl and turns its rows
 * back into DownloadObject instances. The column array serves as the table definition, the getAll
 * projection and the write keys. Because of that, the fixed indexes in fromCursor and the names in
 * toContentValues must keep its order. Batch writes process a whole list inside one adapter
 * transaction, locating rows by the pair (tId, aId). The constructor makes the adapter writable
 * first, and rows whose ytCode is 2 are rebuilt as StickerObject.
 */
package com.kg.v1.download.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.StickerObject;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;

public class StickerDownloadRecordOperator implements DownloadRecordOperator {
    public static final String TAG = "StickerDownRecordOperatorExt";

    public static final String TABLE_NAME = "sticker_download_tbl";
    /**
     * getAll passes this array as its projection, so a name's position is exactly the index
     * fromCursor reads. Adding a name anywhere but the end shifts all later indexes.
     */
    public static final String[] COLUMNS = new String[]{"_id", "aId", "tId", "downloadUrl", "imgUrl",
            "downloadFileDir", "fileName", "fileSize", "soForSize", "videoDuration", "paused_reason",
            "display_type", "errorCode", "status", "progress", "source", "seq", "downloadWay",
            "addTime", "needdel", "etag", "btFiles", "ytVid", "ytCode" , "type" , "showName" ,
            "webUrl" , "btFilesprogress" , "endTime" , "apiStatus" , "showDown" , "duration" ,
            "playDuration" , "oriRecType" , "recType"};

    /**
     * Generated from COLUMNS so the schema and the projection share names. Seven columns are not
     * null: aId, tId, downloadUrl, downloadFileDir, display_type, status and downloadWay. A null
     * written to any of them makes that write fail.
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
     * Reads and deletes go through adapter wrapper calls, while inserts and updates use its raw
     * database field.
     */
    private DatabaseAdapter dbHelper;

    /**
     * Opening for writing happens once, at construction, ahead of any call to the record methods.
     */
    public StickerDownloadRecordOperator(DatabaseAdapter adapter) {
        this.dbHelper = adapter;
        this.dbHelper.openWritable();
    }

    /**
     * Reads a DownloadObject from the current cursor row.
     */
    public static DownloadObject fromCursor(Cursor c) {

        // The cursor must be positioned on a row laid out in COLUMNS order, since each getter
        // below uses a fixed index such as 0 for _id and 23 for ytCode.
        DownloadObject downloadObject;
        String aId = c.getString(1);
        String tId = c.getString(2);
        // ytCode 为 2 时是贴纸对象
        if (c.getInt(23) == 2) {
            // Both branches are then populated identically; ytCode is also copied into the object
            // further down.
            downloadObject = new StickerObject(aId, tId);
        } else {
            downloadObject = new DownloadObject(aId, tId);
        }
        downloadObject.id = c.getInt(0);
        // These four strings get an empty default through StringUtils.toStr; later text columns
        // such as errorCode, source and webUrl are copied without a default.
        downloadObject.downloadUrl = StringUtils.toStr(c.getString(3), "");
        downloadObject.imgUrl = StringUtils.toStr(c.getString(4), "");
        downloadObject.saveDir = StringUtils.toStr(c.getString(5), "");
        downloadObject.fileName = StringUtils.toStr(c.getString(6), "");
        downloadObject.totalSize = c.getLong(7);
        downloadObject.soForSize = c.getLong(8);
        downloadObject.videoDuration = c.getLong(9);
        // Each stored ordinal indexes values() directly. A number beyond the enum's current size
        // throws ArrayIndexOutOfBoundsException, so reordering or removing constants changes how
        // existing rows decode.
        downloadObject.pausedReason = DownloadObject.DownloadPolicy.values()[StringUtils.toInt(c
                .getInt(10), DownloadObject.DownloadPolicy.MANUALLY.ordinal())];
        downloadObject.displayType = DownloadObject.DisplayType.values()[StringUtils.toInt(c.getInt(11),
                DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        downloadObject.errorCode = c.getString(12);
        // Same ordinal decoding as above; for example, a stored 1 maps to the second DownloadState
        // constant.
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
        // This fallback depends on fileName having been read first, so it must stay below that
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
        // _id is left out, so an insert receives a new autoincrement id and an update keeps the
        // row's existing one.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[1], downloadObject.aId);
        contentValues.put(COLUMNS[2], downloadObject.tId);
        // Only downloadUrl is swapped for an empty string when null, because of its not-null
        // column. A null aId, tId or saveDir is written as is and makes the insert or update fail.
        contentValues.put(COLUMNS[3], downloadObject.downloadUrl == null ? "" : downloadObject.downloadUrl);
        contentValues.put(COLUMNS[4], downloadObject.imgUrl);
        contentValues.put(COLUMNS[5], downloadObject.saveDir);
        contentValues.put(COLUMNS[6], downloadObject.fileName);
        contentValues.put(COLUMNS[7], downloadObject.totalSize);
        contentValues.put(COLUMNS[8], downloadObject.soForSize);
        contentValues.put(COLUMNS[9], downloadObject.videoDuration);
        // Calling ordinal() on a null enum field throws NullPointerException. insertAll and
        // updateAll catch it and report the entire list as failed.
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
        // Null selection arguments mean the whole table is read, and no sort order is passed.
        long startTime = System.currentTimeMillis();
        List<DownloadObject> result = new ArrayList<>();
        String selection = null;
        String selectionArgs[] = null;

        Cursor cursor = dbHelper.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null);

        // A null cursor gives an empty list. The cursor is closed in finally even if a row fails
        // to decode.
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
        // A null list returns immediately without logging. An empty list still opens and closes a
        // transaction.
        long startTime = System.currentTimeMillis();
        if (downloads == null) {
            return;
        }
        int countNumber = 0;
        // tId binds to the first placeholder and aId to the second, the same order as whereArgs
        // below.
        String where = COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ";
        try {
            dbHelper.beginTransaction();
            for (int i = 0, len = downloads.size(); i < len; i++) {
                DownloadObject d = downloads.get(i);
                String aId = d.aId;
                String tId = d.tId;
                String[] whereArgs = new String[]{tId, aId};
                int count = dbHelper.delete(TABLE_NAME, where, whereArgs);
                // Only a delete that removed exactly one row increments countNumber. For example,
                // deleting 3 records where 1 has no row logs 2.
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
        // The timestamp is taken only when Logger.isDebug() is true, because the duration is
        // logged only in that case.
        long startTime = Logger.isDebug()
                ? System.currentTimeMillis() : 0;
        if (downloads == null) {
            return 0;
        }
        // The return value counts failed inserts: SQLiteDatabase.insert gives -1 for a row it
        // could not store, so 0 means all succeeded.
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
            // On any exception the full list size is returned. For example, 3 records yield 3 even
            // if one insert ran before the throw.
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
        // Counts records whose (tId, aId) matched no row, because update returns the number of
        // affected rows. For example, 2 records with one unknown pair return 1.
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
            // An exception reports the whole list as not updated, as insertAll does.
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
     * Updates a single record found by its (tId, aId) pair in its own transaction. A null record
     * returns 0 without touching the database.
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
            // Here an exception leaves count as it was; it is only logged, unlike updateAll, which
            // returns the list size.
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
