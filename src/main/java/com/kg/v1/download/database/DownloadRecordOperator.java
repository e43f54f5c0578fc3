package com.kg.v1.download.database;

import com.kg.v1.download.bean.DownloadObject;

import java.util.List;

/**
 * Reads and writes the records of one download table.
 */
public interface DownloadRecordOperator {
    List<DownloadObject> getAll();

    void deleteAll(List<DownloadObject> downloads);

    int insertAll(List<DownloadObject> downloads);

    int updateAll(List<DownloadObject> downloads);
}
