package com.kg.v1.download.database;

import com.kg.v1.download.database.operation.Operation;

/**
 * Loads all records of the table; the result is an ArrayList of them.
 */
public class QueryOperation extends Operation {

    public QueryOperation(DownloadRecordOperator operator, Callback callback) {
        super(operator, callback);
    }

    @Override
    protected Object execute() {
        return new java.util.ArrayList<>(operator.getAll());
    }
}
