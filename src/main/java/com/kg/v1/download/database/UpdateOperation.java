package com.kg.v1.download.database;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.database.operation.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the records back; the result is the number of rows that failed (code -1 if any).
 */
public class UpdateOperation extends Operation {
    private final List<DownloadObject> records;

    public UpdateOperation(DownloadRecordOperator operator, List<? extends DownloadObject> records, Callback callback) {
        super(operator, callback);
        this.records = new ArrayList<DownloadObject>(records);
    }

    @Override
    protected Object execute() {
        return operator.updateAll(records);
    }

    @Override
    protected int resultCode(Object result) {
        return ((Integer) result) > 0 ? -1 : 0;
    }
}
