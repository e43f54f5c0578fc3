package com.kg.v1.download.database;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.database.operation.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the records; the result is the number of rows that failed (code -1 if any).
 */
public class InsertOperation extends Operation {
    private final List<DownloadObject> records;

    public InsertOperation(DownloadRecordOperator operator, Callback callback, List<? extends DownloadObject> records) {
        super(operator, callback);
        this.records = new ArrayList<DownloadObject>(records);
    }

    @Override
    protected Object execute() {
        return operator.insertAll(records);
    }

    @Override
    protected int resultCode(Object result) {
        return ((Integer) result) > 0 ? -1 : 0;
    }
}
