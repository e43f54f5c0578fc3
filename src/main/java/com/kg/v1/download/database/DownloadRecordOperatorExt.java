/*
 * Maps download records and per-video cache entries between DownloadObject/CacheInfo beans and the
 * two SQLite tables defined here, through a DatabaseAdapter shared with the other operators. Rows
 * are read by column position, so DOWNLOAD_COLUMNS, the create SQL and the cursor conversion
 * methods all depend on one column order. Writers build ContentValues and run their statements
 * inside an adapter transaction, which is marked successful only if no exception escapes; the
 * batch methods report how many items failed. A download row is identified by its aId and tId
 * pair, a cache row by its aId alone.
 */
package com.kg.v1.download.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.bean.CacheInfo;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.VideoDownObject;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.util.StringUtils;
import video.yixia.tv.playcorelib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * DownloadRecordOperator的具体实现类
 */
public class DownloadRecordOperatorExt implements DownloadRecordOperator {
    public static final String TAG = "DownloadRecordOperatorExt";

    public static final String TABLE_DOWNLOAD = "download_tbl";

    public static final String TABLE_CACHE = "download_cache";

    public static final String[] DOWNLOAD_COLUMNS = new String[]{"_id", "aId", "tId", "downloadUrl", "imgUrl",
            "downloadFileDir", "fileName", "fileSize", "soForSize", "videoDuration", "paused_reason",
            "display_type", "errorCode", "status", "progress", "source", "seq", "downloadWay", "addTime",
            "needdel", "etag", "btFiles", "ytVid", "ytCode", "type", "showName", "webUrl", "btFilesprogress",
            "endTime", "apiStatus", "showDown", "duration", "playDuration", "oriRecType", "recType"};


    /**
     * A cache row is identified by aId alone. The table puts no unique constraint on it, so
     * saveCacheInfo looks a row up before choosing between insert and update.
     */
    public static final String[] CACHE_COLUMNS = new String[]{"_id", "aId", "videoInfo", "recommendInfo", "commentInfo"};

    /**
     * Every data column is nullable text, so a row can start with just one of the three payloads
     * filled in.
     */
    public static final String CREATE_CACHE_TABLE_SQL = "create table " + TABLE_CACHE
            + "(" + CACHE_COLUMNS[0] + " integer primary key autoincrement,"
            + CACHE_COLUMNS[1] + " text , "
            + CACHE_COLUMNS[2] + " text , "
            + CACHE_COLUMNS[3] + " text , "
            + CACHE_COLUMNS[4] + " text);";

    //index
    //0 DOWNLOAD_COLUMNS[0] 数据库中的记录id 主键id
    //1 DOWNLOAD_COLUMNS[1] aId
    //2 DOWNLOAD_COLUMNS[2] tId
    //3 DOWNLOAD_COLUMNS[3] downloadUrl 下载url
    //4 DOWNLOAD_COLUMNS[4] imgUrl
    //5 DOWNLOAD_COLUMNS[5] downloadFileDir 文件下载的目录
    //6 DOWNLOAD_COLUMNS[6] fileName 下载的文件名
    //7 DOWNLOAD_COLUMNS[7] fileSize 文件的大小
    //8 DOWNLOAD_COLUMNS[8] soForSize 已经下载文件的大小
    //9 DOWNLOAD_COLUMNS[9] videoDuration
    //10 DOWNLOAD_COLUMNS[10] paused_reason 当前下载记录暂停的原因类型 ordinal
    //11 DOWNLOAD_COLUMNS[11] display_type 当前下载记录的显示类型 ordinal
    //12 DOWNLOAD_COLUMNS[12] errorCode 当前的错误码
    //13 DOWNLOAD_COLUMNS[13] status 当前下载记录的状态 ordinal
    //14 DOWNLOAD_COLUMNS[14] progress 当前下载记录的下载进度
    //15 DOWNLOAD_COLUMNS[15] source
    //16 DOWNLOAD_COLUMNS[16] seq
    //17 DOWNLOAD_COLUMNS[17] downloadWay
    //18 DOWNLOAD_COLUMNS[18] addTime
    //19 DOWNLOAD_COLUMNS[19] needdel
    //20 DOWNLOAD_COLUMNS[20] etag
    //21 DOWNLOAD_COLUMNS[21] btFiles
    //22 DOWNLOAD_COLUMNS[22] ytVid
    //23 DOWNLOAD_COLUMNS[23] ytCode 读取时据此决定创建的对象类型
    //24 DOWNLOAD_COLUMNS[24] type
    //25 DOWNLOAD_COLUMNS[25] showName
    //26 DOWNLOAD_COLUMNS[26] webUrl
    //27 DOWNLOAD_COLUMNS[27] btFilesprogress
    //28 DOWNLOAD_COLUMNS[28] endTime
    //29 DOWNLOAD_COLUMNS[29] apiStatus
    //30 DOWNLOAD_COLUMNS[30] showDown
    //31 DOWNLOAD_COLUMNS[31] duration
    //32 DOWNLOAD_COLUMNS[32] playDuration
    //33 DOWNLOAD_COLUMNS[33] oriRecType
    //34 DOWNLOAD_COLUMNS[34] recType
    public static final String CREATE_DOWNLOAD_TABLE_SQL = "create table " + TABLE_DOWNLOAD
            + "(" + DOWNLOAD_COLUMNS[0] + " integer primary key autoincrement,"
            + DOWNLOAD_COLUMNS[1] + " text not null,"
            + DOWNLOAD_COLUMNS[2] + " text not null,"
            + DOWNLOAD_COLUMNS[3] + " text not null, "

            + DOWNLOAD_COLUMNS[4] + " text , "
            + DOWNLOAD_COLUMNS[5] + " text not null, "
            + DOWNLOAD_COLUMNS[6] + " text , "

            + DOWNLOAD_COLUMNS[7] + " long , "
            + DOWNLOAD_COLUMNS[8] + " long , "
            + DOWNLOAD_COLUMNS[9] + " long , "
            + DOWNLOAD_COLUMNS[10] + " integer, "
            + DOWNLOAD_COLUMNS[11] + " integer not null, "
            + DOWNLOAD_COLUMNS[12] + " text, "

            + DOWNLOAD_COLUMNS[13] + " integer not null, "
            + DOWNLOAD_COLUMNS[14] + " integer, "
            + DOWNLOAD_COLUMNS[15] + " text, "
            + DOWNLOAD_COLUMNS[16] + " integer, "
            + DOWNLOAD_COLUMNS[17] + " integer not null, "

            + DOWNLOAD_COLUMNS[18] + " long, "//addTime
            + "" + DOWNLOAD_COLUMNS[19] + " integer, "//needdel
            + "" + DOWNLOAD_COLUMNS[20] + " text, "//etag
            + "" + DOWNLOAD_COLUMNS[21] + " text, "//btFiles
            + "" + DOWNLOAD_COLUMNS[22] + " text, "//ytVid

            + "" + DOWNLOAD_COLUMNS[23] + " integer, "//ytCode
            + "" + DOWNLOAD_COLUMNS[24] + " text, "//type
            + "" + DOWNLOAD_COLUMNS[25] + " text, "//showName
            + "" + DOWNLOAD_COLUMNS[26] + " text, "//webUrl
            + "" + DOWNLOAD_COLUMNS[27] + " text, "//btFilesprogress

            + "" + DOWNLOAD_COLUMNS[28] + " long, "//endTime
            + "" + DOWNLOAD_COLUMNS[29] + " integer, "//apiStatus
            + "" + DOWNLOAD_COLUMNS[30] + " integer, "//showDown
            + "" + DOWNLOAD_COLUMNS[31] + " text, "//duration
            + "" + DOWNLOAD_COLUMNS[32] + " integer, "//playDuration
            + "" + DOWNLOAD_COLUMNS[33] + " text, "//oriRecType
            + "" + DOWNLOAD_COLUMNS[34] + " text);";//recType

    /**
     * Shared with the other operators; this class opens the handle but never closes it.
     */
    private DatabaseAdapter dbAdapter;

    public DownloadRecordOperatorExt(DatabaseAdapter adapter) {
        this.dbAdapter = adapter;
        // Opening here means the schema is created or upgraded when DatabaseManager.init builds
        // the operators, rather than on the first read.
        dbAdapter.openWritable();
    }

    /**
     * 将数据库记录转换成一个CacheInfo对象
     *
     * @param cursor         查询到的缓存信息数据库结果
     */
    public static CacheInfo toVideoCacheInfo(Cursor cursor) {
        // Reads columns 2 to 4 by position, so the cursor must use CACHE_COLUMNS as its
        // projection; _id and aId are not copied into the bean.
        CacheInfo cacheInfo = new CacheInfo();
        cacheInfo.videoInfo = cursor.getString(2);//videoInfo
        cacheInfo.recommendInfo = cursor.getString(3);//recommendInfo
        cacheInfo.commentInfo = cursor.getString(4);//commentInfo
        return cacheInfo;
    }

    /**
     * Builds a bean from the current row of a TABLE_DOWNLOAD cursor read with the DOWNLOAD_COLUMNS
     * projection. It does not move the cursor, so the caller must position it first.
     */
    public static DownloadObject toDownloadObject(Cursor cursor) {
        String aId = cursor.getString(1);
        String tId = cursor.getString(2);
        // ytCode chooses the class: 0 or 1 gives a VideoDownObject and any other value a plain
        // DownloadObject. The same value is stored on the object again further down.
        int type = cursor.getInt(23);
        DownloadObject downloadObject;
        if (type == 1 || type == 0) {
            downloadObject = new VideoDownObject(aId, tId);
        } else {
            downloadObject = new DownloadObject(aId, tId);
        }
        downloadObject.id = cursor.getInt(0);
        // The URL, directory and file name fields turn a null column into an empty string; the
        // later string fields keep null as read.
        downloadObject.downloadUrl = StringUtils.toStr(cursor.getString(3), "");//downloadUrl
        downloadObject.imgUrl = StringUtils.toStr(cursor.getString(4), "");//imgUrl
        downloadObject.saveDir = StringUtils.toStr(cursor.getString(5), "");//downloadFileDir
        downloadObject.fileName = StringUtils.toStr(cursor.getString(6), "");//fileName
        downloadObject.totalSize = cursor.getLong(7);//fileSize
        downloadObject.soForSize = cursor.getLong(8);//soForSize
        downloadObject.videoDuration = cursor.getLong(9);//videoDuration
        // Enum fields are stored as ordinals and mapped back by array position, so reordering
        // DownloadPolicy, DisplayType or DownloadState changes the meaning of rows already saved.
        // For example, a stored status 2 becomes DownloadState.values()[2], whichever constant
        // sits there.
        downloadObject.pausedReason = DownloadObject.DownloadPolicy.values()[StringUtils
                .toInt(cursor.getInt(10),
                        DownloadObject.DownloadPolicy.MANUALLY.ordinal())];//paused_reason
        downloadObject.displayType = DownloadObject.DisplayType.values()[StringUtils.toInt(
                cursor.getInt(11),
                DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];//display_type
        downloadObject.errorCode = cursor.getString(12);//errorCode
        downloadObject.status = DownloadState.values()[StringUtils.toInt(
                cursor.getInt(13),
                DownloadState.WAITING.ordinal())];//status
        downloadObject.progress = cursor.getInt(14);//progress
        downloadObject.source = cursor.getString(15);//source
        downloadObject.seq = cursor.getInt(16);//seq
        downloadObject.downloadWay = cursor.getInt(17);//downloadWay

        // The addTime column feeds the createTime field.
        downloadObject.createTime = cursor.getLong(18);//addTime
        downloadObject.needDel = cursor.getInt(19);//needdel
        downloadObject.etag = cursor.getString(20);//etag
        downloadObject.btFiles = cursor.getString(21);//btFiles
        downloadObject.ytVid = cursor.getString(22);//ytVid

        downloadObject.ytCode = cursor.getInt(23);//ytCode
        downloadObject.type = cursor.getString(24);//type
        downloadObject.showName = cursor.getString(25);//showName
        // An empty display name falls back to the file name, which cannot be null by this point.
        if (TextUtils.isEmpty(downloadObject.showName)) {
            downloadObject.showName = downloadObject.fileName;//fileName
        }
        downloadObject.webUrl = cursor.getString(26);//webUrl
        downloadObject.btFilesProgress = cursor.getString(27);//btFilesprogress

        downloadObject.endTime = cursor.getLong(28);//endTime
        downloadObject.apiStatus = cursor.getInt(29);//apiStatus
        downloadObject.showDown = cursor.getInt(30);//showDown
        downloadObject.duration = cursor.getString(31);//duration
        downloadObject.playDuration = cursor.getInt(32);//playDuration
        downloadObject.oriRecType = cursor.getString(33);//oriRecType
        downloadObject.recType = cursor.getString(34);//recType

        return downloadObject;
    }

    /**
     * 构造CacheInfo对应的ContentValues
     */
    public static ContentValues buildCacheValues(String aId, CacheInfo cacheInfo, int dbFlag) {
        ContentValues values = new ContentValues();
        values.put(CACHE_COLUMNS[1], aId);
        // dbFlag 18, 19 and 20 select videoInfo, recommendInfo and commentInfo respectively; any
        // other value leaves only aId. For example, dbFlag 19 gives {aId, recommendInfo}, so an
        // update touches only that payload and keeps the other two.
        if (dbFlag == 18) {
            values.put(CACHE_COLUMNS[2], cacheInfo.videoInfo);
        } else if (dbFlag == 19) {
            values.put(CACHE_COLUMNS[3], cacheInfo.recommendInfo);
        } else if (dbFlag == 20) {
            values.put(CACHE_COLUMNS[4], cacheInfo.commentInfo);
        }
        return values;
    }

    /**
     * 构造DownloadObject对应的ContentValues
     */
    private ContentValues buildDownloadValues(DownloadObject downloadObject, String extra) {
        // _id is left out, so SQLite assigns it on insert and updates never change it.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DOWNLOAD_COLUMNS[1], downloadObject.aId);
        contentValues.put(DOWNLOAD_COLUMNS[2], downloadObject.tId);
        // downloadUrl is not null in the schema, so a missing URL is stored as an empty string.
        // aId, tId and saveDir get no such default, and a null in any of them makes the insert
        // fail.
        contentValues.put(DOWNLOAD_COLUMNS[3], downloadObject.downloadUrl == null ? "" : downloadObject.downloadUrl);
        contentValues.put(DOWNLOAD_COLUMNS[4], downloadObject.imgUrl);
        contentValues.put(DOWNLOAD_COLUMNS[5], downloadObject.saveDir);
        contentValues.put(DOWNLOAD_COLUMNS[6], downloadObject.fileName);

        contentValues.put(DOWNLOAD_COLUMNS[7], downloadObject.totalSize);
        contentValues.put(DOWNLOAD_COLUMNS[8], downloadObject.soForSize);
        contentValues.put(DOWNLOAD_COLUMNS[9], downloadObject.videoDuration);
        contentValues.put(DOWNLOAD_COLUMNS[10], downloadObject.pausedReason.ordinal());
        contentValues.put(DOWNLOAD_COLUMNS[11], downloadObject.displayType.ordinal());
        contentValues.put(DOWNLOAD_COLUMNS[12], downloadObject.errorCode);

        contentValues.put(DOWNLOAD_COLUMNS[13], downloadObject.status.ordinal());
        contentValues.put(DOWNLOAD_COLUMNS[14], downloadObject.progress);
        contentValues.put(DOWNLOAD_COLUMNS[15], downloadObject.source);
        contentValues.put(DOWNLOAD_COLUMNS[16], downloadObject.seq);
        contentValues.put(DOWNLOAD_COLUMNS[17], downloadObject.downloadWay);

        contentValues.put(DOWNLOAD_COLUMNS[18], downloadObject.createTime);
        contentValues.put(DOWNLOAD_COLUMNS[19], downloadObject.needDel);
        contentValues.put(DOWNLOAD_COLUMNS[20], downloadObject.etag);
        contentValues.put(DOWNLOAD_COLUMNS[21], downloadObject.btFiles);
        contentValues.put(DOWNLOAD_COLUMNS[22], downloadObject.ytVid);

        contentValues.put(DOWNLOAD_COLUMNS[23], downloadObject.ytCode);
        contentValues.put(DOWNLOAD_COLUMNS[24], downloadObject.type);
        contentValues.put(DOWNLOAD_COLUMNS[25], downloadObject.showName);
        contentValues.put(DOWNLOAD_COLUMNS[26], downloadObject.webUrl);
        contentValues.put(DOWNLOAD_COLUMNS[27], downloadObject.btFilesProgress);

        contentValues.put(DOWNLOAD_COLUMNS[28], downloadObject.endTime);
        contentValues.put(DOWNLOAD_COLUMNS[29], downloadObject.apiStatus);
        contentValues.put(DOWNLOAD_COLUMNS[30], downloadObject.showDown);
        contentValues.put(DOWNLOAD_COLUMNS[31], downloadObject.duration);
        contentValues.put(DOWNLOAD_COLUMNS[32], downloadObject.playDuration);
        contentValues.put(DOWNLOAD_COLUMNS[33], downloadObject.oriRecType);
        contentValues.put(DOWNLOAD_COLUMNS[34], downloadObject.recType);
        return contentValues;
    }

    @Override
    public List<DownloadObject> getAll() {
        long startTime = System.currentTimeMillis();
        List<DownloadObject> downloads = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With no selection or order, every row comes back in whatever order SQLite returns. A
            // null cursor, meaning the database was not open or the query failed, leaves the list
            // empty.
            cursor = dbAdapter.query(TABLE_DOWNLOAD, DOWNLOAD_COLUMNS, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DownloadObject downloadObject = toDownloadObject(cursor);
                    downloads.add(downloadObject);
                }
            }
        } finally {
            // Only the cursor is closed; the shared database handle stays open for the other
            // operators.
            if (cursor != null) {
                cursor.close();
            }
        }

        if (DownloadManager2.debug) {
            Logger.debug(TAG, "getDownloadObjects size：" + downloads.size() + " and use Time:"
                    + (System.currentTimeMillis() - startTime));
        }
        return downloads;
    }

    /**
     * 根据 aid 获取相应的缓存信息
     */
    public CacheInfo getCacheInfo(String aid) {
        Cursor cursor = null;
        try {
            // Matches on aId only; if several rows share the aId, the first one returned is used.
            cursor = dbAdapter.query(TABLE_CACHE, CACHE_COLUMNS, CACHE_COLUMNS[1] + "=? ",
                    new String[]{aid}, null);
            // Returns null when the query failed or no row matched.
            if (cursor != null && cursor.moveToNext()) {
                return toVideoCacheInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 保存CacheInfo改变后的信息到数据库中
     * 插入失败时返回1，其余情况返回0
     */
    public int saveCacheInfo(String aid, CacheInfo cacheInfo, int dbFlag) {
        // The time is read only when debug logging is on; otherwise startTime stays 0 and is never
        // logged.
        long startTime = Logger.isDebug() ? System.currentTimeMillis() : 0;
        int result = 0;
        if (cacheInfo == null) {
            return 0;
        }
        try {
            dbAdapter.beginTransaction();
            long mResult = 0;
            ContentValues values = buildCacheValues(aid, cacheInfo, dbFlag);
            if (dbAdapter.isDatabaseReady()) {
                // An existing row for aid is updated with only the columns that buildCacheValues
                // filled; otherwise a new row is inserted. The update's row count is not checked,
                // so only a failed insert (-1) makes the method return 1.
                CacheInfo getInfo = getCacheInfo(aid);
                if (getInfo == null) {
                    mResult = dbAdapter.database.insert(TABLE_CACHE, null, values);
                } else {
                    dbAdapter.database.update(TABLE_CACHE, values, CACHE_COLUMNS[1] + "=? ",
                            new String[]{aid});
                }
                if (mResult == -1) {
                    result = 1;
                }
                dbAdapter.setTransactionSuccessful();
            } else {
                // A database that cannot be opened also yields 0; the finally block still calls
                // endTransaction before the method returns.
                return 0;//数据库未就绪
            }
        } catch (Exception e) {
            Logger.debug(TAG, dbFlag + "  Exception in deleteDownloadRecordByWhereCondition: ");
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls back
            // everything written since beginTransaction.
            dbAdapter.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG, dbFlag + "  updateDownloads use Time:"
                    + (System.currentTimeMillis() - startTime));
        }
        return result;
    }

    /**
     * 删除CacheInfo的信息
     */
    public void deleteCacheInfo(String aid) {
        long startTime = System.currentTimeMillis();
        try {
            // When deleteAll calls this, it begins a nested transaction; Android commits the
            // nested work only when the outermost transaction ends successfully.
            dbAdapter.beginTransaction();

            // Removes every cache row for this aid.
            dbAdapter.delete(TABLE_CACHE, CACHE_COLUMNS[1] + "=? ", new String[]{aid});

            dbAdapter.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbAdapter.endTransaction();
        }
        Logger.debug(TAG, "deleteDownloads use Time:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 删除一定数量DownloadObject对应的数据库记录
     */
    @Override
    public void deleteAll(List<DownloadObject> downloadObjectList) {
        int deleteCount = 0;
        long startTime = System.currentTimeMillis();
        // A null list does nothing, while an empty list opens and commits an empty transaction.
        if (downloadObjectList == null) {
            return;
        }
        try {
            dbAdapter.beginTransaction();

            int totalSize = downloadObjectList.size();
            for (int i = 0; i < totalSize; i++) {
                DownloadObject downloadObject = downloadObjectList.get(i);
                // In short-video mode the matching cache rows are removed as well, inside the same
                // outer transaction.
                if (DownloadManager2.shortVideoMode) {
                    deleteCacheInfo(downloadObject.aId);
                }

                // A record is matched by both tId and aId. deleteCount grows only when exactly one
                // row was removed, so a missing record or duplicate rows are not counted.
                int count = dbAdapter.delete(TABLE_DOWNLOAD, DOWNLOAD_COLUMNS[2] + "=? and "
                                + DOWNLOAD_COLUMNS[1] + "=? ",
                        new String[]{downloadObject.tId, downloadObject.aId});
                if (count == 1) {
                    deleteCount++;
                }
            }

            // Reached only if no exception escaped the loop, so the deletes commit together or not
            // at all.
            dbAdapter.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbAdapter.endTransaction();
        }
        if (DownloadManager2.debug) {
            Logger.debug(TAG, "deleteDownloads delete:" + deleteCount);
            Logger.debug(TAG, "deleteDownloads use Time:" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * 基于事务方式按照一定数量 插入数据库 更新操作
     */
    @Override
    public int insertAll(List<DownloadObject> downloadObjectList) {
        int errorCount = 0;
        long startTime = Logger.isDebug() ? System.currentTimeMillis() : 0;
        if (downloadObjectList == null) {
            return 0;
        }
        try {
            dbAdapter.beginTransaction();
            int totalSize = downloadObjectList.size();
            for (int i = 0; i < totalSize; i++) {
                DownloadObject downloadObject = downloadObjectList.get(i);
                ContentValues contentValues = buildDownloadValues(downloadObject, "updateOrAddDownloadRecord");
                // This is a plain insert rather than the adapter's replace. A row that breaks a
                // constraint returns -1 and is counted, and the loop moves on to the next item.
                long mResult = dbAdapter.database.insert(TABLE_DOWNLOAD, null, contentValues);
                if (mResult == -1) {
                    errorCount++;
                }
            }
            dbAdapter.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
            // After any exception the transaction is not marked successful and all inserts roll
            // back, so every item is reported as failed. For example, a list of 5 whose 4th item
            // throws returns 5, not 1.
            errorCount = downloadObjectList.size();
        } finally {
            dbAdapter.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG, "updateDownloads use Time:"
                    + (System.currentTimeMillis() - startTime));
        }
        return errorCount;
    }


    /**
     * 基于事务方式按照一定数量 保存数据库更新操作
     */
    @Override
    public int updateAll(List<DownloadObject> downloadObjectList) {
        int errorCount = 0;
        long startTime = System.currentTimeMillis();
        if (downloadObjectList == null) {
            return 0;
        }
        try {
            dbAdapter.beginTransaction();

            int totalSize = downloadObjectList.size();
            for (int i = 0; i < totalSize; i++) {
                DownloadObject downloadObject = downloadObjectList.get(i);

                ContentValues contentValues = buildDownloadValues(downloadObject, "updateDownloadRecord");

                // Each update is matched by tId and aId, and zero changed rows means no record
                // exists for that pair, which counts as an error. For example, 3 objects of which
                // one was never inserted return 1.
                long mResult = dbAdapter.database.update(TABLE_DOWNLOAD, contentValues,
                        DOWNLOAD_COLUMNS[2] + "=? and " + DOWNLOAD_COLUMNS[1] + "=? ",
                        new String[]{downloadObject.tId, downloadObject.aId});
                if (mResult == 0) {
                    errorCount++;
                }
            }
            dbAdapter.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
            // As in insertAll, an exception rolls back every update, so all items count as failed.
            errorCount = downloadObjectList.size();
        } finally {
            dbAdapter.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG, "updateDownloadRecord use Time:"
                    + (System.currentTimeMillis() - startTime));
        }
        return errorCount;
    }

    /**
     * 更新DownloadObject对应的数据库记录
     */
    public int updateDownload(DownloadObject downloadObject) {
        int errorCount = 0;
        long startTime = System.currentTimeMillis();
        if (downloadObject == null) {
            return 0;
        }
        try {
            dbAdapter.beginTransaction();
            ContentValues contentValues = buildDownloadValues(downloadObject, "updateDownloadRecord");
            // Uses the same tId and aId match as updateAll. The result becomes 1 when an exception
            // is caught, while a pair with no row still returns 0.
            long mResult = dbAdapter.database.update(TABLE_DOWNLOAD, contentValues,
                    DOWNLOAD_COLUMNS[2] + "=? and " + DOWNLOAD_COLUMNS[1] + "=? ",
                    new String[]{downloadObject.tId, downloadObject.aId});
            if (mResult == -1) {
                errorCount++;
            }
            dbAdapter.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
            errorCount = 1;
        } finally {
            dbAdapter.endTransaction();
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG, "updateDownloadRecord use Time:"
                    + (System.currentTimeMillis() - startTime));
        }
        return errorCount;
    }
}
