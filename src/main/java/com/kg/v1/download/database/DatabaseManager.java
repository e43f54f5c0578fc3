/*
 * Keeps a lazily created singleton whose first init call builds one DatabaseAdapter and hands it
 * to the three record operators held in static fields, so all three share one adapter and its
 * handle. reset discards the singleton and the init flag but leaves the static operators in place
 * until the next init replaces them.
 */
package com.kg.v1.download.database;

import android.content.Context;

public class DatabaseManager {

    private static DatabaseManager instance;

    private boolean mInitialized;

    public static ShortDownloadRecordOperator downloadTableSchema;

    public static StickerDownloadRecordOperator cacheTableSchema;

    public static DownloadRecordOperatorExt recordOperator;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        DatabaseAdapter mDbAdapter = new DatabaseAdapter(context);
        recordOperator = new DownloadRecordOperatorExt(mDbAdapter);
        downloadTableSchema = new ShortDownloadRecordOperator(mDbAdapter);
        cacheTableSchema = new StickerDownloadRecordOperator(mDbAdapter);
    }

    public void reset() {
        instance = null;
        mInitialized = false;
    }
}
