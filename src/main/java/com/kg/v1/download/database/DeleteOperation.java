/*
 * Database job that deletes a fixed set of records through the operator; the callback gets code 0,
 * or -1 if deleteAll throws.
 */
package com.kg.v1.download.database;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.database.operation.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the records' rows.
 */
public class DeleteOperation extends Operation {
    private final List<DownloadObject> records;

    public DeleteOperation(DownloadRecordOperator operator, List<? extends DownloadObject> records, Callback callback) {
        super(operator, callback);
        // Copies the list so that later changes by the caller don't alter what is deleted.
        this.records = new ArrayList<DownloadObject>(records);
    }

    @Override
    protected Object execute() {
        operator.deleteAll(records);
        // The result is null, so the base class reports code 0 unless deleteAll threw.
        return null;
    }
}
